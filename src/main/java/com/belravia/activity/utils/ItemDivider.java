/*
 * Adds a horizontal divider under each RecyclerView item. getItemOffsets reserves mDividerWith
 * pixels below every child, and onDraw paints a rectangle of that height into the gap, spanning
 * the list's width inside its padding. Both setters return this so they can be chained after the
 * constructor.
 */
package com.belravia.activity.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView分割线，画在每个条目下方，宽度单位为px
 */
public class ItemDivider extends RecyclerView.ItemDecoration {

    /**
     * Read by both getItemOffsets and onDraw, so the reserved gap and the painted bar always have
     * the same height.
     */
    private int mDividerWith = 1;
    private Paint mPaint;

    public ItemDivider() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.LTGRAY);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置分割线宽度
     */
    public ItemDivider setDividerWith(int width) {
        this.mDividerWith = width;
        return this;
    }

    /**
     * 设置分割线颜色
     */
    public ItemDivider setDividerColor(int color) {
        mPaint.setColor(color);
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Space is reserved below every item, the last one included.
        outRect.bottom = mDividerWith;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts after the child's bottom margin, which is where the decoration inset from
            // getItemOffsets begins, so the bar fills that gap instead of covering the margin.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDividerWith;
            c.drawRect(left, top, right, bottom, mPaint);
        }
    }
}
