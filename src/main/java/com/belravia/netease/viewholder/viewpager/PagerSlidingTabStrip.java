package com.belravia.netease.viewholder.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.R;

/**
 * 聊天室标签栏：按 ViewPager 的页面标题生成标签，当前标签下画指示条并随滑动移动。
 * 页面滑动事件由宿主页面转发进来（onPageScrolled / onPageSelected / onPageScrollStateChanged）。
 * 点击其它标签切换页面；点击当前标签回调 OnTabClickListener，快速点两下回调 OnTabDoubleTapListener。
 * 设置了 OnCustomTabListener 时标签用它给的布局，布局里 R.id.tab_title_label 的 TextView 显示标题。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int COLOR_SELECTED = Color.parseColor("#30b282");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    private LinearLayout mTabsContainer;
    private ViewPager mPager;
    private int mTabCount;
    private int mCurrentPosition;
    private float mCurrentPositionOffset;
    private int mSelectedPosition;

    private OnCustomTabListener mOnCustomTabListener;
    private OnTabClickListener mOnTabClickListener;
    private OnTabDoubleTapListener mOnTabDoubleTapListener;
    private long mLastClickTime;
    private int mLastClickPosition = -1;

    private Paint mIndicatorPaint;
    private Paint mUnderlinePaint;
    private int mIndicatorHeight;
    private int mUnderlineHeight;
    private int mTabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicatorHeight = dp(2);
        mUnderlineHeight = 1;
        mTabPadding = dp(16);
        mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIndicatorPaint.setColor(COLOR_SELECTED);
        mUnderlinePaint = new Paint();
        mUnderlinePaint.setColor(Color.parseColor("#dddddd"));
    }

    public void setOnCustomTabListener(OnCustomTabListener listener) {
        this.mOnCustomTabListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.mOnTabClickListener = listener;
    }

    public void setOnTabDoubleTapListener(OnTabDoubleTapListener listener) {
        this.mOnTabDoubleTapListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        this.mPager = pager;
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        mTabCount = adapter == null ? 0 : adapter.getCount();
        boolean fitScreen = mOnCustomTabListener != null && mOnCustomTabListener.screenAdaptation();
        for (int i = 0; i < mTabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            View tab;
            TextView titleView;
            if (mOnCustomTabListener != null) {
                tab = LayoutInflater.from(getContext()).inflate(mOnCustomTabListener.getTabLayoutResId(i), mTabsContainer, false);
                titleView = (TextView) tab.findViewById(R.id.tab_title_label);
            } else {
                titleView = new TextView(getContext());
                titleView.setGravity(Gravity.CENTER);
                titleView.setSingleLine();
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tab = titleView;
            }
            titleView.setText(title);
            addTab(i, tab, fitScreen);
        }
        mCurrentPosition = mPager.getCurrentItem();
        mSelectedPosition = mCurrentPosition;
        updateTabStyles();
        invalidate();
    }

    private void addTab(final int position, View tab, boolean fitScreen) {
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPager.getCurrentItem() != position) {
                    mLastClickPosition = -1;
                    mPager.setCurrentItem(position);
                    return;
                }
                long now = System.currentTimeMillis();
                if (mLastClickPosition == position && now - mLastClickTime <= ViewConfiguration.getDoubleTapTimeout()) {
                    mLastClickPosition = -1;
                    if (mOnTabDoubleTapListener != null) {
                        mOnTabDoubleTapListener.onCurrentTabDoubleTap(position);
                    }
                } else {
                    mLastClickPosition = position;
                    mLastClickTime = now;
                    if (mOnTabClickListener != null) {
                        mOnTabClickListener.onCurrentTabClicked(position);
                    }
                }
            }
        });
        LinearLayout.LayoutParams lp;
        if (fitScreen) {
            // 标签平分整行宽度
            lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        } else {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        }
        mTabsContainer.addView(tab, position, lp);
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            View tab = mTabsContainer.getChildAt(i);
            TextView title = tab instanceof TextView ? (TextView) tab : (TextView) tab.findViewById(R.id.tab_title_label);
            title.setTextColor(i == mSelectedPosition ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setSelected(i == mSelectedPosition);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPosition = position;
        mCurrentPositionOffset = positionOffset;
        if (mTabCount > 0 && position < mTabsContainer.getChildCount()) {
            scrollToChild(position, (int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
        }
        invalidate();
    }

    public void onPageSelected(int position) {
        mSelectedPosition = position;
        updateTabStyles();
    }

    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE && mPager != null) {
            scrollToChild(mPager.getCurrentItem(), 0);
        }
    }

    private void scrollToChild(int position, int offset) {
        if (mTabCount == 0) {
            return;
        }
        int newScrollX = mTabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            // 当前标签左边留出一个标签的余量
            newScrollX -= mTabPadding * 3;
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || mTabCount == 0) {
            return;
        }
        int height = getHeight();
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mUnderlinePaint);

        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // 滑动中指示条向下一个标签过渡
        if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
            View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
            lineLeft = mCurrentPositionOffset * nextTab.getLeft() + (1f - mCurrentPositionOffset) * lineLeft;
            lineRight = mCurrentPositionOffset * nextTab.getRight() + (1f - mCurrentPositionOffset) * lineRight;
        }
        canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight, height, mIndicatorPaint);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 自定义标签布局
     */
    public interface OnCustomTabListener {
        /**
         * @return 第 position 个标签的布局，其中 R.id.tab_title_label 显示标题
         */
        int getTabLayoutResId(int position);

        /**
         * @return true 时标签平分整行宽度
         */
        boolean screenAdaptation();
    }

    /**
     * 点击当前已选中的标签
     */
    public interface OnTabClickListener {
        void onCurrentTabClicked(int position);
    }

    /**
     * 双击当前已选中的标签
     */
    public interface OnTabDoubleTapListener {
        void onCurrentTabDoubleTap(int position);
    }
}
