// Stands in for com.jude.rollviewpager.OnItemClickListener (RollViewPager 1.4.x API): page taps.
package com.jude.rollviewpager;

public interface OnItemClickListener {
    void onItemClick(int position);
}
