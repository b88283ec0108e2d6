// Stands in for com.handmark.pulltorefresh.library.PullToRefreshBase (Android-PullToRefresh 2.1.x
// API): a LinearLayout that holds a refreshable view and turns a pull past its start or end into a
// refresh callback. The pull indicator itself is drawn by the subclass.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    private static final float FRICTION = 2.0f;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    /**
     * Fixed default labels here; the library reads its default pull, release and refreshing labels
     * from its own string resources.
     */
    private CharSequence mPullLabel = "下拉刷新";
    private CharSequence mReleaseLabel = "松开刷新";
    private CharSequence mRefreshingLabel = "正在加载...";

    private final int mTouchSlop;
    private final int mThreshold;
    private float mInitialY;
    private boolean mBeingDragged;
    private boolean mPullFromStart;
    private boolean mRefreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The pull needed to refresh is a fixed 56dp here, after FRICTION halves the finger
        // movement, so about 112dp of finger travel; the library instead compares the pull with
        // the measured size of its header or footer layout.
        mThreshold = (int) (56 * context.getResources().getDisplayMetrics().density);
        mRefreshableView = createRefreshableView(context, attrs);
        addRefreshableView(mRefreshableView);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Puts the refreshable view (or its wrapper) into this layout. */
    protected void addRefreshableView(T refreshableView) {
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Shows the pull indicator at the start or end; distance 0 hides it. */
    protected abstract void showIndicator(boolean start, int distance, CharSequence label);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        if (mode != null) {
            mMode = mode;
        }
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                mPullLabel = pullLabel;
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                mRefreshingLabel = refreshingLabel;
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                mReleaseLabel = releaseLabel;
            }
        };
    }

    /** Ends the refresh started by a pull and hides the indicator. */
    public final void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            showIndicator(true, 0, null);
            showIndicator(false, 0, null);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a refresh runs, both touch handlers return false so the inner view keeps
        // scrolling; the library by default consumes move events during a refresh.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    startDragIfPulled(ev.getY());
                }
                if (mBeingDragged) {
                    int distance = pullDistance(ev.getY());
                    showIndicator(mPullFromStart, distance, distance >= mThreshold ? mReleaseLabel : mPullLabel);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullDistance(ev.getY()) >= mThreshold) {
                        startRefreshing(mPullFromStart);
                    } else {
                        showIndicator(mPullFromStart, 0, null);
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    private void startDragIfPulled(float y) {
        float dy = y - mInitialY;
        if (Math.abs(dy) <= mTouchSlop) {
            return;
        }
        if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mPullFromStart = true;
            mBeingDragged = true;
        } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mPullFromStart = false;
            mBeingDragged = true;
        }
    }

    private int pullDistance(float y) {
        float dy = mPullFromStart ? y - mInitialY : mInitialY - y;
        return (int) Math.max(0, dy / FRICTION);
    }

    private void startRefreshing(final boolean fromStart) {
        mRefreshing = true;
        showIndicator(fromStart, mThreshold, mRefreshingLabel);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
