// Stands in for com.jude.rollviewpager.RollPagerView (RollViewPager 1.4.x API): a RelativeLayout
// holding a ViewPager that auto-plays, shows a HintView at the bottom and reports page taps.
package com.jude.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;

public class RollPagerView extends RelativeLayout {

    private final ViewPager mViewPager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final GestureDetector mGestureDetector;
    private PagerAdapter mAdapter;
    private HintView mHintView;
    private OnItemClickListener mOnItemClickListener;
    private int mDelay = 3000;

    private final Runnable mPlayTask = new Runnable() {
        @Override
        public void run() {
            if (mAdapter == null || getRealCount() <= 1) {
                return;
            }
            int next = mViewPager.getCurrentItem() + 1;
            if (next >= mAdapter.getCount()) {
                next = 0;
            }
            mViewPager.setCurrentItem(next, true);
            mHandler.postDelayed(this, mDelay);
        }
    };

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs and defStyle only reach RelativeLayout; the library's own XML attributes (play delay,
     * hint colour, gravity, padding) are not read here, so delay and hint view must be set in
     * code.
     */
    public RollPagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mHintView != null && getRealCount() > 0) {
                    mHintView.setCurrent(position % getRealCount());
                }
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mOnItemClickListener != null && getRealCount() > 0) {
                    mOnItemClickListener.onItemClick(mViewPager.getCurrentItem() % getRealCount());
                }
                return false;
            }
        });
    }

    public void setPlayDelay(int delay) {
        mDelay = delay;
        startPlay();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setHintView(HintView hintView) {
        if (mHintView instanceof View) {
            removeView((View) mHintView);
        }
        mHintView = hintView;
        if (hintView instanceof View) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            ((View) hintView).setPadding(pad, pad, pad, pad);
            addView((View) hintView, lp);
        }
        initHint();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mViewPager.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        dataSetChanged();
    }

    private int getRealCount() {
        if (mAdapter == null) {
            return 0;
        }
        if (mAdapter instanceof LoopPagerAdapter) {
            return ((LoopPagerAdapter) mAdapter).getRealCount();
        }
        return mAdapter.getCount();
    }

    private void dataSetChanged() {
        int real = getRealCount();
        if (mAdapter instanceof LoopPagerAdapter && real > 1) {
            // Start in the middle, on a page showing item 0, so the user can roll both ways.
            int middle = Integer.MAX_VALUE / 2;
            mViewPager.setCurrentItem(middle - middle % real, false);
        }
        initHint();
        startPlay();
    }

    private void initHint() {
        if (mHintView != null) {
            int real = getRealCount();
            mHintView.initView(real);
            if (real > 0) {
                mHintView.setCurrent(mViewPager.getCurrentItem() % real);
            }
        }
    }

    private void startPlay() {
        mHandler.removeCallbacks(mPlayTask);
        if (mAdapter != null && getRealCount() > 1) {
            mHandler.postDelayed(mPlayTask, mDelay);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mHandler.removeCallbacks(mPlayTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mPlayTask);
        super.onDetachedFromWindow();
    }
}
