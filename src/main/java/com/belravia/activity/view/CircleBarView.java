/*
 * setProgressNum stores the target and drives a ValueAnimator from 0 to 1. Each frame turns that
 * fraction into a sweep angle, refreshes the bound TextView and invalidates. onDraw draws the full
 * background ring and then the progress arc starting at twelve o'clock, inside the largest square
 * that fits the padded area. The animator is cancelled on detach.
 */
package com.belravia.activity.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

/**
 * 作业结果页的圆环进度：灰色底环上画绿色进度弧，setProgressNum 后在给定时间内从 0 动画到目标值；
 * 动画过程中把 OnAnimationListener 给出的文字写到 setTextView 绑定的 TextView 上。
 */
public class CircleBarView extends View {

    /**
     * Fixed at 100, so progressNum is read as a percentage.
     */
    private float mMaxNum = 100;
    private float mProgressNum;
    /**
     * Written only by the animator; it is 0 until the first setProgressNum call, so onDraw shows
     * an empty ring.
     */
    private float mSweepAngle;
    private Paint mBgPaint;
    private Paint mProgressPaint;
    private RectF mRect = new RectF();
    private float mBarWidth;
    private TextView mTextView;
    private OnAnimationListener mListener;
    private ValueAnimator mAnimator;

    public CircleBarView(Context context) {
        this(context, null);
    }

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp in pixels; a stroke is centred on the arc line, which is why onDraw insets the
        // rectangle by half this width.
        mBarWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(mBarWidth);
        mBgPaint.setColor(Color.parseColor("#f2f2f2"));
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mBarWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#30b282"));
    }

    public void setTextView(TextView textView) {
        this.mTextView = textView;
    }

    public void setOnAnimationListener(OnAnimationListener listener) {
        this.mListener = listener;
    }

    /**
     * @param time        动画时长（毫秒）
     * @param progressNum 目标进度，满值为 100
     */
    public void setProgressNum(int time, float progressNum) {
        this.mProgressNum = progressNum;
        if (mAnimator != null) {
            // Cancels the previous animation so only one animator writes mSweepAngle.
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(time);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float interpolatedTime = (float) animation.getAnimatedValue();
                // Example: a target of 75 at fraction 0.5 gives 0.5 * 75 / 100 * 360 = 135
                // degrees, and 270 at the end.
                mSweepAngle = interpolatedTime * mProgressNum / mMaxNum * 360;
                // The text changes only when both a TextView and a listener are set.
                if (mTextView != null && mListener != null) {
                    mTextView.setText(mListener.howToChangeText(interpolatedTime, mProgressNum, mMaxNum));
                }
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Side of the largest square that fits inside the padding.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        // Centres the square in the padded area and adds half the stroke so the ring stays inside
        // it. Example: 200x240 with no padding and a 16px bar gives size 200, left 8, top 20 + 8 =
        // 28, and a rectangle from 8,28 to 192,212.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2 + mBarWidth / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2 + mBarWidth / 2;
        mRect.set(left, top, left + size - mBarWidth, top + size - mBarWidth);
        canvas.drawArc(mRect, 0, 360, false, mBgPaint);
        // -90 starts the arc at the top, and positive sweeps run clockwise.
        canvas.drawArc(mRect, -90, mSweepAngle, false, mProgressPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            // Stops frame updates after the view leaves the window.
            mAnimator.cancel();
        }
    }

    public interface OnAnimationListener {
        /**
         * @param interpolatedTime 动画进度 0~1
         * @param progressNum      目标进度
         * @param maxNum           满值
         * @return 当前要显示的文字
         */
        String howToChangeText(float interpolatedTime, float progressNum, float maxNum);
    }
}
