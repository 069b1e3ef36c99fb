/*
 * Draws five entries of a string list around the view's vertical centre. Each entry is picked by
 * index modulo the list size, so the wheel wraps. fOffset holds the part of a drag not yet turned
 * into whole steps. onTouchEvent adds finger movement to it and moves iSelected one step whenever
 * it passes half an item height. onDraw shifts every row by fOffset and shrinks and fades each by
 * its distance from the centre. Lifting the finger drops the remainder, and setData resets the
 * selection to the first entry.
 */
package com.tuya.appsdk.sample.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text values. The selected value sits in the middle with two neighbours on each
 * side; dragging moves the selection one item per item height, wrapping at both ends.
 */
public class PickerView extends View {

    private List<String> dataList = new ArrayList<>();
    private int iSelected = 0;
    /**
     * Height of one row in pixels; the spacing unit for both drawing and dragging.
     */
    private float fItemHeight;
    /**
     * Drag not yet turned into a step; onTouchEvent keeps it within half an item height either
     * way.
     */
    private float fOffset = 0;
    private float fLastY;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 40 dp in pixels, e.g. 120 px on a density-3 screen.
        fItemHeight = 40 * density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
    }

    public void setData(List<String> dataList) {
        this.dataList = dataList;
        // Reset so the index lies inside the new list.
        iSelected = 0;
        invalidate();
    }

    public void setSelected(int iSelected) {
        this.iSelected = iSelected;
        // Drops a partial drag so the chosen row is drawn centred.
        fOffset = 0;
        invalidate();
    }

    public String getNowSelectValue() {
        // Reads the index directly, so it expects iSelected to lie inside the current list.
        return dataList.get(iSelected);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dataList.isEmpty()) {
            return;
        }
        float fCenterY = getHeight() / 2f;
        for (int i = -2; i <= 2; i++) {
            // floorMod keeps negative sums in range: with 5 items and iSelected 0, i = -2 gives
            // index 3.
            int index = Math.floorMod(iSelected + i, dataList.size());
            // Distance from the centre in rows, e.g. i = 1 with an offset of minus half a row
            // gives 0.5.
            float fDistance = Math.abs(i * fItemHeight + fOffset) / fItemHeight;
            // The further from the middle, the smaller and paler the text.
            paint.setTextSize(fItemHeight * 0.6f / (1 + fDistance * 0.3f));
            // At the centre the text is 0.6 of the row height at alpha 255; one row away it is 0.6
            // / 1.3 of it at alpha 127.
            paint.setAlpha((int) (255 / (1 + fDistance)));
            // Subtracting half of descent plus ascent centres the glyphs on the row position
            // rather than putting the baseline there.
            float fY = fCenterY + i * fItemHeight + fOffset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(dataList.get(index), getWidth() / 2f, fY, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                fLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds the finger movement since the last event.
                fOffset += event.getY() - fLastY;
                fLastY = event.getY();
                // Dragging down shows earlier values, dragging up later ones.
                while (fOffset > fItemHeight / 2) {
                    // e.g. with 120 px rows, an offset of 70 passes 60 and becomes -50 while the
                    // selection moves back one. The loops also cover a move longer than a row.
                    fOffset -= fItemHeight;
                    iSelected = Math.floorMod(iSelected - 1, dataList.size());
                }
                while (fOffset < -fItemHeight / 2) {
                    fOffset += fItemHeight;
                    iSelected = Math.floorMod(iSelected + 1, dataList.size());
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Drops the remainder, so the wheel snaps to the current selection without
                // animation.
                fOffset = 0;
                invalidate();
                break;
        }
        // Returning true on DOWN is what makes the following MOVE events arrive.
        return true;
    }
}
