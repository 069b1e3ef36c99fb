/*
 * LinearLayout that, on each touch-down, asks its ancestors not to intercept the rest of the
 * gesture, so scrolling parents leave the events to this layout's children. It never intercepts
 * itself, returning false for every event.
 */
package com.tuya.appsdk.sample.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.LinearLayout;

public class CustomLinearLayout extends LinearLayout {
    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = getParent();
            if (parent != null) {
                // 禁止上级布局拦截后续触摸事件
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return false;
    }
}
