// Stands in for com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase (Android-PullToRefresh
// 2.1.x API): passes adapter, item clicks, scrolling and the empty view on to the inner list.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    private FrameLayout mRefreshableViewWrapper;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addRefreshableView(T refreshableView) {
        mRefreshableViewWrapper = new FrameLayout(getContext());
        mRefreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    /** Moves the empty view into this layout, over the list, and shows it while the list is empty. */
    public final void setEmptyView(View newEmptyView) {
        if (newEmptyView != null) {
            newEmptyView.setClickable(true);
            if (newEmptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) newEmptyView.getParent()).removeView(newEmptyView);
            }
            mRefreshableViewWrapper.addView(newEmptyView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (getRefreshableView() instanceof EmptyViewMethodAccessor) {
            ((EmptyViewMethodAccessor) getRefreshableView()).setEmptyViewInternal(newEmptyView);
        } else {
            getRefreshableView().setEmptyView(newEmptyView);
        }
    }

    /** An inner list that hands its empty view to this layout and takes it back through here. */
    interface EmptyViewMethodAccessor {
        void setEmptyViewInternal(View emptyView);
    }

    @Override
    protected boolean isReadyForPullStart() {
        T list = getRefreshableView();
        Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty() || list.getVisibility() != View.VISIBLE) {
            return true;
        }
        // The hidden pull-down row at position 0 has no height, so a list at its top may lay out
        // from position 1.
        if (list.getFirstVisiblePosition() > 1) {
            return false;
        }
        View first = list.getChildAt(0);
        return first == null || first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T list = getRefreshableView();
        Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty() || list.getVisibility() != View.VISIBLE) {
            return true;
        }
        int last = list.getCount() - 1;
        if (list.getLastVisiblePosition() < last) {
            return false;
        }
        View lastChild = list.getChildAt(list.getChildCount() - 1);
        return lastChild == null || lastChild.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
