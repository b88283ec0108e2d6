/*
 * Draws a full grey ring and, over it, a green arc whose sweep is proportional to a progress value
 * from 0 to 100. setProgress clamps the value and posts a redraw, and onDraw reads it.
 */
package com.belravia.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 录音播放的圆环进度（0~100）：灰色底环上从顶部顺时针画绿色进度。
 * 播放进度由后台线程刷新，setProgress 可在任何线程调用。
 */
public class MyRoundProgressBar extends View {

    private static final int MAX = 100;

    /**
     * volatile so that a value written by another thread is seen by onDraw on the UI thread.
     */
    private volatile int mProgress;
    private Paint mRingPaint;
    private Paint mProgressPaint;
    private RectF mRect = new RectF();
    private float mRingWidth;

    public MyRoundProgressBar(Context context) {
        this(context, null);
    }

    public MyRoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mRingWidth);
        mRingPaint.setColor(Color.parseColor("#dddddd"));
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mRingWidth);
        mProgressPaint.setColor(Color.parseColor("#30b282"));
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(MAX, progress));
        // postInvalidate, unlike invalidate, may be called off the UI thread.
        postInvalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the stroke width is subtracted so the stroke stays inside the view's bounds.
        float radius = Math.min(cx, cy) - mRingWidth / 2;
        mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(mRect, 0, 360, false, mRingPaint);
        // Starts at -90 degrees, the top; e.g. progress 25 sweeps 90 degrees clockwise to the
        // right side.
        canvas.drawArc(mRect, -90, 360f * mProgress / MAX, false, mProgressPaint);
    }
}
