// Stands in for com.jude.rollviewpager.HintView (RollViewPager 1.4.x API): the page indicator a
// RollPagerView shows and updates.
package com.jude.rollviewpager;

public interface HintView {

    /** Builds the indicator for length pages. */
    void initView(int length);

    /** Marks the current page. */
    void setCurrent(int current);
}
