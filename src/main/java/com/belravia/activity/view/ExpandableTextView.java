/*
 * Shows a text block that folds to four lines when it is longer, with a toggle label beneath that
 * switches between folded and full. setText and the toggle's click both set a relayout flag and
 * request layout. onMeasure then does the real work once: it measures the text with no line limit
 * to learn its line count, and only when that exceeds four does it apply the line cap and show the
 * toggle. Outside those requests the last chosen maxLines and toggle state carry over unchanged.
 */
package com.belravia.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可折叠的长文本（诗词赏析）：超过 4 行时只显示 4 行，下面出现“展开全文”，点击后显示全部并变为“收起”。
 * 每次 setText 都回到折叠状态。
 */
public class ExpandableTextView extends LinearLayout {

    private static final int MAX_COLLAPSED_LINES = 4;

    private TextView mContent;
    private TextView mToggle;
    /**
     * True means folded; setText forces it back to true.
     */
    private boolean mCollapsed = true;
    /**
     * Set by setText and by the toggle click, and cleared by the next measure that reconsiders
     * folding, so ordinary re-measures skip the double pass.
     */
    private boolean mRelayout;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContent = new TextView(context);
        mContent.setTextColor(Color.parseColor("#666666"));
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mContent.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()), 1f);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mToggle = new TextView(context);
        mToggle.setTextColor(Color.parseColor("#30b282"));
        mToggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mToggle.setGravity(Gravity.END);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mToggle.setPadding(0, pad, 0, pad);
        mToggle.setVisibility(GONE);
        mToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCollapsed = !mCollapsed;
                mRelayout = true;
                requestLayout();
            }
        });
        addView(mToggle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        mCollapsed = true;
        mRelayout = true;
        mContent.setText(text);
        requestLayout();
    }

    public CharSequence getText() {
        return mContent.getText();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // While the view is gone the flag stays set, so the folding decision runs once the view
        // becomes visible again.
        if (!mRelayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        // 先不限行数量出实际行数，再决定是否折叠
        mToggle.setVisibility(GONE);
        mContent.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Short text keeps the toggle gone and has no line cap, e.g. three lines show as three
        // with no label.
        if (mContent.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        if (mCollapsed) {
            mContent.setMaxLines(MAX_COLLAPSED_LINES);
            mToggle.setText("展开全文");
        } else {
            mToggle.setText("收起");
        }
        mToggle.setVisibility(VISIBLE);
        // The second pass measures with the new cap and the now visible toggle; e.g. six folded
        // lines end up as four lines plus "展开全文", and after a click as six lines plus "收起".
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
