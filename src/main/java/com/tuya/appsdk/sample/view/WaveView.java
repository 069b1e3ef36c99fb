package com.tuya.appsdk.sample.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Searching animation: circles grow from the centre and fade out, WAVE_COUNT at a time, until the
 * view leaves the window.
 */
public class WaveView extends View {
    private static final int WAVE_COUNT = 3;
    private static final long WAVE_DURATION = 3000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction = 0f;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x3F, 0x8E, 0xFC));
    }

    // Calling it again while it runs changes nothing.
    public void startAnim() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(WAVE_DURATION);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fraction = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < WAVE_COUNT; i++) {
            // The waves are evenly spaced: each one is 1/WAVE_COUNT of a cycle behind the last.
            float waveFraction = (fraction + (float) i / WAVE_COUNT) % 1f;
            paint.setAlpha((int) (255 * (1 - waveFraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * waveFraction, paint);
        }
    }
}
