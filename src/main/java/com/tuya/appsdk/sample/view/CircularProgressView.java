/*
 * Draws a grey full ring and, over it, a blue round-capped arc whose sweep is mProgress percent of
 * a full turn, starting at twelve o'clock. Progress is set either at once, which cancels any
 * running animation, or through a ValueAnimator whose frames write mProgress and invalidate. Both
 * paths share mProgress and animator, so an animated change starts from the value currently shown.
 * Stroke width and bounds are recomputed on every draw from the view size.
 */
package com.tuya.appsdk.sample.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top with a progress of 0 to 100.
 */
public class CircularProgressView extends View {
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rectF = new RectF();
    private ValueAnimator animator;
    /**
     * Percent of the ring filled, read by onDraw; nothing in this class clamps it to 0..100.
     */
    private int mProgress = 0;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.rgb(0x3F, 0x8E, 0xFC));
    }

    public void setProgress(int progress) {
        // Cancelled first so a running animation cannot overwrite the new value on its next frame.
        if (animator != null) {
            animator.cancel();
        }
        mProgress = progress;
        invalidate();
    }

    // Moves from the current progress to the new one over duration ms.
    public void setProgress(int progress, long duration) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the value shown now, so an interrupted animation carries on from where it
        // stopped.
        animator = ValueAnimator.ofInt(mProgress, progress);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the shorter side, e.g. a 240 px wide view gives a 20 px ring.
        float strokeWidth = Math.min(getWidth(), getHeight()) / 12f;
        backPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
        // Inset by half the stroke so the stroke's outer edge touches the view bounds instead of
        // being clipped.
        rectF.set(strokeWidth / 2, strokeWidth / 2, getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2);
        canvas.drawArc(rectF, 0, 360, false, backPaint);
        // -90 degrees is the top; e.g. progress 25 gives 360 * 25 / 100 = 90 degrees, a clockwise
        // quarter ring. The float literal keeps the division from truncating.
        canvas.drawArc(rectF, -90, 360f * mProgress / 100, false, progressPaint);
    }
}
