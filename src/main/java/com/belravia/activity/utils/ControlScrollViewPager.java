/*
 * ViewPager whose swipe handling is gated by isCanScroll. While it is false, pages change only
 * through setCurrentItem.
 */
package com.belravia.activity.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 禁止手势滑动的ViewPager，只能通过setCurrentItem切换页面（如由顶部标签控制）
 */
public class ControlScrollViewPager extends ViewPager {

    //是否允许手势滑动
    private boolean isCanScroll = false;

    public ControlScrollViewPager(Context context) {
        super(context);
    }

    public ControlScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // && short-circuits: while isCanScroll is false, super is not called, so the pager neither
        // intercepts nor consumes touches and its children still receive them.
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }
}
