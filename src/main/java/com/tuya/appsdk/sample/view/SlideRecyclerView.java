package com.tuya.appsdk.sample.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose rows slide left to show their actions. A row is a ViewGroup whose first part
 * fills the row and whose action views lie past its right edge; a sideways drag scrolls the row by
 * up to the width of those actions, and on release it opens fully if dragged past half of it,
 * otherwise it closes. One row is open at a time: touching any other row closes it.
 */
public class SlideRecyclerView extends RecyclerView {
    private final int mTouchSlop;
    private final Scroller mScroller;
    private View mTouchView;
    private View mOpenView;
    private int mMenuWidth;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean isSliding = false;

    public SlideRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mLastX = x;
                isSliding = false;
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                    if (mTouchView != null) {
                        mTouchView.scrollTo(mScroller.getFinalX(), 0);
                    }
                }
                mTouchView = findChildViewUnder(x, y);
                if (mOpenView != null && mOpenView != mTouchView) {
                    // A touch outside the open row only closes it.
                    mOpenView.scrollTo(0, 0);
                    mOpenView = null;
                    return true;
                }
                mMenuWidth = getMenuWidth(mTouchView);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - mDownX);
                float dy = Math.abs(y - mDownY);
                if (mTouchView != null && mMenuWidth > 0 && dx > mTouchSlop && dx > dy) {
                    isSliding = true;
                    mLastX = x;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isSliding) {
            return super.onTouchEvent(e);
        }
        float x = e.getX();
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int scrollX = (int) (mTouchView.getScrollX() + mLastX - x);
                mTouchView.scrollTo(Math.max(0, Math.min(scrollX, mMenuWidth)), 0);
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isSliding = false;
                int startX = mTouchView.getScrollX();
                int endX = startX > mMenuWidth / 2 ? mMenuWidth : 0;
                mOpenView = endX > 0 ? mTouchView : null;
                mScroller.startScroll(startX, 0, endX - startX, 0);
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset() && mTouchView != null) {
            mTouchView.scrollTo(mScroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    public void onChildDetachedFromWindow(@NonNull View child) {
        super.onChildDetachedFromWindow(child);
        // A recycled row must come back closed.
        child.scrollTo(0, 0);
        if (child == mOpenView) {
            mOpenView = null;
        }
    }

    // How far the row's content reaches past its right edge.
    private int getMenuWidth(View itemView) {
        if (!(itemView instanceof ViewGroup)) {
            return 0;
        }
        ViewGroup group = (ViewGroup) itemView;
        int right = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            right = Math.max(right, group.getChildAt(i).getRight());
        }
        return Math.max(0, right - group.getWidth());
    }
}
