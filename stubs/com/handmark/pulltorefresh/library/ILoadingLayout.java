// Stands in for com.handmark.pulltorefresh.library.ILoadingLayout (Android-PullToRefresh 2.1.x API):
// the labels shown while pulling, releasing and refreshing.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
