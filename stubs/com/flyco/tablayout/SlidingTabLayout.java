// Stands in for com.flyco.tablayout.SlidingTabLayout (FlycoTabLayout 2.1.x API): a row of tabs
// built in code from a ViewPager's page titles, following the pager and selecting pages on click,
// with an unread badge (MsgView) per tab.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;

/**
 * A tab row built from a ViewPager's page titles; unlike the library, it moves the indicator and
 * recolours titles only once a page is selected, not while the pager is being dragged, and it
 * ignores the tl_ XML attributes.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int SELECT_COLOR = Color.parseColor("#30B282");
    private static final int UNSELECT_COLOR = Color.parseColor("#666666");

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mIndicatorHeight;
    private ViewPager mViewPager;
    private OnTabSelectListener mListener;
    private int mCurrentTab;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(SELECT_COLOR);
        mIndicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
    }

    /** Builds one tab per page from the adapter's page titles and follows the pager. */
    public void setViewPager(ViewPager vp) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        mViewPager = vp;
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position);
            }
        });
        PagerAdapter adapter = vp.getAdapter();
        mTabsContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = TabViews.createTab(getContext(), adapter.getPageTitle(i));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager.getCurrentItem() != position) {
                        mViewPager.setCurrentItem(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    } else if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                }
            });
            // Every tab gets an equal share of the width here, while the library wraps each tab to
            // its content unless tl_tab_space_equal is set.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        }
        updateTabSelection(vp.getCurrentItem());
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public MsgView getMsgView(int position) {
        if (position >= mTabsContainer.getChildCount()) {
            position = mTabsContainer.getChildCount() - 1;
        }
        // With no tabs this stub returns null, whereas the library looks up the child at index -1
        // and fails.
        if (position < 0) {
            return null;
        }
        return TabViews.msg(mTabsContainer.getChildAt(position));
    }

    public void showMsg(int position, int num) {
        MsgView msgView = getMsgView(position);
        if (msgView != null) {
            TabViews.showMsg(msgView, num);
        }
    }

    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        MsgView msgView = getMsgView(position);
        if (msgView != null) {
            TabViews.setMsgMargin(msgView, leftPadding, bottomPadding);
        }
    }

    private void updateTabSelection(int position) {
        mCurrentTab = position;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TabViews.title(mTabsContainer.getChildAt(i)).setTextColor(i == position ? SELECT_COLOR : UNSELECT_COLOR);
        }
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(), mIndicatorPaint);
        }
    }
}
