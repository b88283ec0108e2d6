/*
 * A RecyclerView decoration that reserves space above each group's first item for a coloured
 * header bar, and space above each other grouped item for a divider, then paints them over the
 * list. Group names come from GroupListener by adapter position. A position starts a group when
 * its name differs from the previous position's name. In onDrawOver, the first visible grouped
 * child always gets a header pinned near the top, which that group's last item pushes up as it
 * leaves; later children get their own header or a divider. Instances come only from Builder,
 * whose build() creates the paints from the chosen colours and sizes.
 */
package com.belravia.activity.view.library;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.belravia.activity.view.library.listener.GroupListener;

/**
 * 分组悬停标题：每组第一项上方留出组标题的高度并画出组名，同组的其它项之间画分割线；
 * 列表顶部始终悬停当前第一个可见项的组标题，下一组标题顶上来时把它推上去。
 * 组名由 GroupListener 按 adapter 位置给出，相邻位置组名相同即为同一组。
 */
public class StickyDecoration extends RecyclerView.ItemDecoration {

    private GroupListener mGroupListener;
    private int mGroupBackground = Color.parseColor("#48BDFF");
    /**
     * The header height, in pixels.
     */
    private int mGroupHeight = 120;
    private int mDivideColor = Color.parseColor("#CCCCCC");
    /**
     * 0 reserves no gap and draws no divider.
     */
    private int mDivideHeight = 0;
    private int mGroupTextColor = Color.WHITE;
    private int mGroupTextSize = 40;
    private int mTextSideMargin = 10;
    private boolean mAlignLeft = true;

    private Paint mGroupPaint;
    private Paint mDividePaint;
    private Paint mTextPaint;

    /**
     * Private, so Builder is the only way to create an instance.
     */
    private StickyDecoration(GroupListener groupListener) {
        this.mGroupListener = groupListener;
    }

    /**
     * The paints copy the colours and text size at this point, so this must run after all the
     * Builder setters. build() calls it.
     */
    private void initPaint() {
        mGroupPaint = new Paint();
        mGroupPaint.setColor(mGroupBackground);
        mDividePaint = new Paint();
        mDividePaint.setColor(mDivideColor);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(mGroupTextColor);
        mTextPaint.setTextSize(mGroupTextSize);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
    }

    private String getGroupName(int position) {
        // Negative positions, and any position when there is no listener, belong to no group.
        if (position < 0 || mGroupListener == null) {
            return null;
        }
        return mGroupListener.getGroupName(position);
    }

    private boolean isFirstInGroup(int position) {
        String name = getGroupName(position);
        if (name == null) {
            return false;
        }
        if (position == 0) {
            return true;
        }
        // TextUtils.equals counts two nulls as equal, so a run of null names never starts a group.
        return !TextUtils.equals(name, getGroupName(position - 1));
    }

    private boolean isLastInGroup(int position, int itemCount) {
        // The last adapter item always ends its group.
        if (position + 1 >= itemCount) {
            return true;
        }
        return !TextUtils.equals(getGroupName(position), getGroupName(position + 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Views that have no adapter position, such as ones being removed, get no offset.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (isFirstInGroup(position)) {
            // Items whose name is null get no offset, so they have no header and no divider.
            outRect.top = mGroupHeight;
        } else if (getGroupName(position) != null) {
            outRect.top = mDivideHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int itemCount = state.getItemCount();
        int childCount = parent.getChildCount();
        boolean stickyDrawn = false;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            String name = getGroupName(position);
            if (name == null) {
                continue;
            }
            int childTop = child.getTop();
            if (!stickyDrawn) {
                // 第一个可见项：组标题悬停在顶部；本组最后一项滑出时随它一起被推上去
                int bottom = Math.max(mGroupHeight + parent.getPaddingTop(), childTop);
                // Example: if the group's last item ends at 80, below 120, the header is drawn
                // from -40 to 80 and slides away as the next group's header moves up.
                if (isLastInGroup(position, itemCount) && child.getBottom() < bottom) {
                    bottom = child.getBottom();
                }
                drawGroup(c, name, left, right, bottom);
                stickyDrawn = true;
            } else if (isFirstInGroup(position)) {
                // A later group start gets its header in the space getItemOffsets reserved above
                // it.
                drawGroup(c, name, left, right, childTop);
            } else if (mDivideHeight > 0) {
                // The divider fills the gap getItemOffsets reserved above the child.
                c.drawRect(left, childTop - mDivideHeight, right, childTop, mDividePaint);
            }
        }
    }

    private void drawGroup(Canvas c, String name, int left, int right, int bottom) {
        int top = bottom - mGroupHeight;
        c.drawRect(left, top, right, bottom, mGroupPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Centres the text's full height in the bar. Example: height 120 and font top -40, bottom
        // 10 give (120 - 50) / 2 = 35, so the baseline is at bottom - 45 and the text spans bottom
        // - 85 to bottom - 35.
        float baseline = bottom - (mGroupHeight - (fm.bottom - fm.top)) / 2f - fm.bottom;
        float x;
        if (mAlignLeft) {
            x = left + mTextSideMargin;
        } else {
            // Right-aligned text ends mTextSideMargin from the right edge. The same margin is used
            // on the left for left alignment.
            x = right - mTextSideMargin - mTextPaint.measureText(name);
        }
        c.drawText(name, x, baseline, mTextPaint);
    }

    public static class Builder {
        private StickyDecoration mDecoration;

        private Builder(GroupListener groupListener) {
            mDecoration = new StickyDecoration(groupListener);
        }

        public static Builder init(GroupListener groupListener) {
            return new Builder(groupListener);
        }

        public Builder setGroupBackground(int background) {
            mDecoration.mGroupBackground = background;
            return this;
        }

        public Builder setGroupHeight(int groupHeight) {
            mDecoration.mGroupHeight = groupHeight;
            return this;
        }

        public Builder setDivideColor(int divideColor) {
            mDecoration.mDivideColor = divideColor;
            return this;
        }

        public Builder setDivideHeight(int divideHeight) {
            mDecoration.mDivideHeight = divideHeight;
            return this;
        }

        public Builder setGroupTextColor(int color) {
            mDecoration.mGroupTextColor = color;
            return this;
        }

        public Builder setGroupTextSize(int textSize) {
            mDecoration.mGroupTextSize = textSize;
            return this;
        }

        public Builder setTextSideMargin(int leftMargin) {
            mDecoration.mTextSideMargin = leftMargin;
            return this;
        }

        public Builder isAlignLeft(boolean alignLeft) {
            mDecoration.mAlignLeft = alignLeft;
            return this;
        }

        /**
         * Each Builder wraps a single decoration, so calling build twice returns the same
         * instance.
         */
        public StickyDecoration build() {
            mDecoration.initPaint();
            return mDecoration;
        }
    }
}
