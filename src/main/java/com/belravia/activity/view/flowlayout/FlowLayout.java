/*
 * Turns a list of Flow entries into pill-shaped TextView tags inside the parent flow layout, with
 * at most one tag selected at a time. setFlowData rebuilds all tags and clears the selection. A
 * tap selects through select() and then tells the listener. setDefaultSelect selects without a
 * callback, or calls onOutLimit when the index is out of range. A tag's child index equals its
 * data position, and select relies on that.
 */
package com.belravia.activity.view.flowlayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可单选的标签流式布局（课程分类标签）：setFlowData 按数据生成标签，点击标签选中它并回调 onSelect(位置)；
 * 选中的标签绿底白字。setDefaultSelect 只改选中状态不回调，位置超出数据范围时回调 onOutLimit()。
 */
public class FlowLayout extends com.belravia.activity.view.FlowLayout {

    private static final int COLOR_NORMAL_TEXT = Color.parseColor("#666666");
    private static final int COLOR_NORMAL_LINE = Color.parseColor("#cccccc");
    private static final int COLOR_SELECTED = Color.parseColor("#30b282");

    private List<Flow> mFlows = new ArrayList<>();
    /**
     * -1 means nothing is selected.
     */
    private int mSelectedIndex = -1;
    private OnSelectListener mListener;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlowData(List<Flow> flows) {
        removeAllViews();
        // A null list becomes an empty one. The given list itself is stored, so later changes to
        // it affect the range check in setDefaultSelect but not the tags already built.
        mFlows = flows == null ? new ArrayList<Flow>() : flows;
        // The old selection is dropped because its tags have just been removed.
        mSelectedIndex = -1;
        for (int i = 0; i < mFlows.size(); i++) {
            final int position = i;
            TextView tag = new TextView(getContext());
            tag.setText(mFlows.get(i).getText());
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tag.setGravity(Gravity.CENTER);
            tag.setPadding(dp(12), dp(4), dp(12), dp(4));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // select runs before the callback, so the listener can read the new position
                    // from isSelectedIndex.
                    select(position);
                    if (mListener != null) {
                        mListener.onSelect(position);
                    }
                }
            });
            addView(tag);
            // Every new tag starts in the unselected style.
            showState(tag, false);
        }
    }

    public void setDefaultSelect(int position) {
        // With 3 tags, a position of 3 or -1 calls onOutLimit and leaves the current selection as
        // it was.
        if (position < 0 || position >= mFlows.size()) {
            if (mListener != null) {
                mListener.onOutLimit();
            }
            return;
        }
        select(position);
    }

    /**
     * @return 当前选中的位置，没有选中时为 -1
     */
    public int isSelectedIndex() {
        return mSelectedIndex;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.mListener = listener;
    }

    private void select(int position) {
        mSelectedIndex = position;
        for (int i = 0; i < getChildCount(); i++) {
            // Restyles every tag, so the previously selected one returns to normal. This depends
            // on the children being exactly the tags from setFlowData, in data order.
            showState((TextView) getChildAt(i), i == position);
        }
    }

    private void showState(TextView tag, boolean selected) {
        // A new drawable is made for each call, so tags never share background state.
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(12));
        if (selected) {
            bg.setColor(COLOR_SELECTED);
            tag.setTextColor(Color.WHITE);
        } else {
            bg.setColor(Color.WHITE);
            // The outline is 1 pixel wide, not 1dp.
            bg.setStroke(1, COLOR_NORMAL_LINE);
            tag.setTextColor(COLOR_NORMAL_TEXT);
        }
        tag.setBackground(bg);
        tag.setSelected(selected);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnSelectListener {
        void onSelect(int position);

        void onOutLimit();
    }
}
