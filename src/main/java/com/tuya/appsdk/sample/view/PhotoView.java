/*
 * Lets an ImageView be zoomed, rotated and dragged by applying touch gestures to one shared
 * Matrix. Until the first handled touch, FIT_CENTER lays out the image. That touch copies the
 * fitted image matrix into photoMatrix and switches to MATRIX, so the image does not jump. Pinch
 * scaling goes through a ScaleGestureDetector whose listener posts onto the same matrix.
 * onTouchEvent adds translation from the finger centre and, with two fingers, rotation from the
 * angle between them. Setting a new image restores FIT_CENTER, so the next touch starts again from
 * the fitted view.
 */
package com.tuya.appsdk.sample.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that can be zoomed with two fingers (enable), turned with two fingers (enableRotate)
 * and dragged with one. A new image starts fitted to the view again.
 */
public class PhotoView extends ImageView {
    private final Matrix photoMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private boolean isZoomEnable = false;
    private boolean isRotateEnable = false;
    /**
     * Values from the previous event; each MOVE applies only the change since then.
     */
    private float fLastAngle;
    private float fLastX;
    private float fLastY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the pinch focus, so the point between the fingers stays put.
                photoMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void enable() {
        isZoomEnable = true;
    }

    public void enableRotate() {
        isRotateEnable = true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isZoomEnable && !isRotateEnable) {
            // With neither gesture enabled, the view behaves as a plain ImageView.
            return super.onTouchEvent(event);
        }
        // The first touch takes over the fitted matrix, so the gesture starts from what is shown.
        if (getScaleType() != ScaleType.MATRIX) {
            photoMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        if (isZoomEnable) {
            scaleDetector.onTouchEvent(event);
        }
        int iPointerCount = event.getPointerCount();
        // Two-finger centre and angle; with one finger only the position.
        float fX = iPointerCount > 1 ? (event.getX(0) + event.getX(1)) / 2 : event.getX();
        float fY = iPointerCount > 1 ? (event.getY(0) + event.getY(1)) / 2 : event.getY();
        // atan2 of the vector from finger 0 to finger 1, in degrees. With one finger the last
        // angle is kept, so no turn is computed.
        float fAngle = iPointerCount > 1 ? (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0))) : fLastAngle;
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // The drag goes on from the finger that stays.
            int iStay = event.getActionIndex() == 0 ? 1 : 0;
            // Without this, the centre would jump from the two-finger midpoint to the remaining
            // finger, and the next move would shift the image by that gap.
            fX = event.getX(iStay);
            fY = event.getY(iStay);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Shifts by the centre's movement since the last event; e.g. a centre going from
            // (100,200) to (110,195) moves the image by (10,-5). For this event the detector has
            // already posted the pinch scale.
            photoMatrix.postTranslate(fX - fLastX, fY - fLastY);
            if (isRotateEnable && iPointerCount > 1) {
                // Turns by the change in angle, about the current centre.
                photoMatrix.postRotate(fAngle - fLastAngle, fX, fY);
            }
            setImageMatrix(photoMatrix);
        }
        // Stored on every event, DOWN included, so the first MOVE measures from the touch-down
        // point.
        fLastX = fX;
        fLastY = fY;
        fLastAngle = fAngle;
        // Consuming every event, DOWN included, is what keeps the following MOVE and UP events
        // coming to this view.
        return true;
    }
}
