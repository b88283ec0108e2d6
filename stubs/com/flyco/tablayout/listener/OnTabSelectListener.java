// Stands in for com.flyco.tablayout.listener.OnTabSelectListener (FlycoTabLayout 2.1.x API): tab
// clicks.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
