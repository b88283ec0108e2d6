/*
 * A Handler posts mTick once a second; each tick decrements mCurrentTime, refreshes text and ring,
 * and either reposts itself or stops and notifies the listener. start resets the count from
 * mLoadingTime and removes any pending tick, so calling it again restarts the countdown instead of
 * running two. onDraw paints the translucent disc and an arc proportional to remaining over total
 * time, then lets TextView draw the text on top.
 */
package com.belravia.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 启动页右上角的倒计时跳过按钮：圆形底，外圈随剩余时间缩短，中间显示“跳过”和剩余秒数。
 * start() 后每秒减一，到 0 时若设置了监听就回调 finish()；清空监听即可让倒计时结束时什么也不做。
 */
public class CountDownView extends TextView {

    /**
     * Milliseconds between ticks.
     */
    private static final int INTERVAL = 1000;

    /**
     * Total countdown in seconds, 3 unless setmLoadingTime changes it.
     */
    private int mLoadingTime = 3;
    private int mCurrentTime;
    /**
     * True from start until the final tick or detach; setmLoadingTime checks it so it does not
     * disturb a running count.
     */
    private boolean mRunning;
    private OnLoadingFinishListener mListener;
    /**
     * Created on the constructing thread's Looper, so ticks run on that thread.
     */
    private Handler mHandler = new Handler();
    private Paint mCirclePaint;
    private Paint mRingPaint;
    private RectF mRect = new RectF();
    private float mRingWidth;

    private Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Example with a total of 3: start shows 3s, ticks after 1, 2 and 3 seconds show 2, 1
            // and 0, and the listener fires on the third tick.
            mCurrentTime--;
            updateText();
            invalidate();
            if (mCurrentTime > 0) {
                mHandler.postDelayed(this, INTERVAL);
            } else {
                mRunning = false;
                if (mListener != null) {
                    mListener.finish();
                }
            }
        }
    };

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setColor(Color.parseColor("#80000000"));
        mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingPaint.setColor(Color.parseColor("#30b282"));
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mRingWidth);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMinWidth(size);
        setMinHeight(size);
        mCurrentTime = mLoadingTime;
        updateText();
    }

    /**
     * 倒计时总时长（秒），在 start() 之前设置
     */
    public void setmLoadingTime(int loadingTime) {
        this.mLoadingTime = loadingTime;
        // While running only the total changes, which rescales the ring: raising it from 3 to 6
        // with 2 seconds left shows one third of the ring.
        if (!mRunning) {
            mCurrentTime = loadingTime;
            updateText();
            invalidate();
        }
    }

    public void start() {
        // Removes a pending tick so a restart does not run two chains.
        mHandler.removeCallbacks(mTick);
        mCurrentTime = mLoadingTime;
        updateText();
        invalidate();
        // A total of zero or less finishes at once inside start, and no tick is posted.
        if (mCurrentTime <= 0) {
            mRunning = false;
            if (mListener != null) {
                mListener.finish();
            }
            return;
        }
        mRunning = true;
        mHandler.postDelayed(mTick, INTERVAL);
    }

    public void setOnLoadFinishListener(OnLoadingFinishListener listener) {
        this.mListener = listener;
    }

    private void updateText() {
        // Clamped so a negative count is never shown.
        setText("跳过\n" + Math.max(mCurrentTime, 0) + "s");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by the ring width so the stroke stays inside the view bounds.
        float radius = Math.min(cx, cy) - mRingWidth;
        canvas.drawCircle(cx, cy, radius, mCirclePaint);
        // Guards the division below against a total of zero or less.
        if (mLoadingTime > 0) {
            mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // Example: 2 of 3 seconds left gives 360 * 2 / 3 = 240 degrees, starting from the top.
            float sweep = 360f * Math.max(mCurrentTime, 0) / mLoadingTime;
            canvas.drawArc(mRect, -90, sweep, false, mRingPaint);
        }
        // super runs last so the text is drawn over the disc and ring.
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 页面关闭后不再计时，也不再回调
        mHandler.removeCallbacks(mTick);
        // Cleared so setmLoadingTime can again reset the displayed count.
        mRunning = false;
    }

    public interface OnLoadingFinishListener {
        void finish();
    }
}
