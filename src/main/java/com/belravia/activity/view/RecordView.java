/*
 * Animates either expanding rings or wavy lines while recording. start posts a frame runnable that
 * advances a shared phase and redraws about every 16 ms until stop is called. onDraw turns the
 * phase and the current volume into ring radii or wave heights. The loop stops when this view is
 * hidden or detached, and only another start call resumes it.
 */
package com.belravia.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 晨读录音时的动画：setModel 选样式（1 从中心向外扩散的圆环，2 随音量起伏的声波线），
 * start() 开始动画，setVolume(0~100) 给出当前音量决定幅度；控件隐藏或移出窗口后动画停止。
 */
public class RecordView extends View {

    public static final int MODEL_RIPPLE = 1;
    public static final int MODEL_WAVE = 2;

    /**
     * Delay between frames in milliseconds, about 60 frames per second.
     */
    private static final int FRAME = 16;

    private int mModel = MODEL_RIPPLE;
    private int mVolume;
    /**
     * Grows by 0.08 each frame and drives both animations.
     */
    private float mPhase;
    private boolean mRunning;
    private Paint mPaint;
    private Path mPath = new Path();

    private Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            mPhase += 0.08f;
            invalidate();
            postDelayed(this, FRAME);
        }
    };

    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#30b282"));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
    }

    public void setModel(int model) {
        this.mModel = model;
        invalidate();
    }

    /**
     * @param volume 音量 0~100
     */
    public void setVolume(int volume) {
        // Does not redraw by itself; the running frame loop picks up the new value.
        this.mVolume = Math.max(0, Math.min(100, volume));
    }

    public void start() {
        mPhase = 0;
        // Reposting is skipped when the loop is already running, so repeated calls never create
        // parallel loops; the phase still resets.
        if (!mRunning) {
            mRunning = true;
            post(mFrame);
        }
    }

    private void stop() {
        mRunning = false;
        removeCallbacks(mFrame);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only visibility changes of this view itself stop the loop here.
        if (changedView == this && visibility != VISIBLE) {
            stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (mModel == MODEL_WAVE) {
            // 声波：几条相位错开的正弦线，振幅随音量变化
            float amplitude = height / 2f * (0.1f + 0.9f * mVolume / 100f);
            for (int line = 0; line < 3; line++) {
                // The lines get alpha 255, 185 and 115, amplitude factors 1, 0.7 and 0.4, and
                // phase speeds 1, 1.5 and 2, so they drift apart.
                mPaint.setAlpha(255 - line * 70);
                mPath.reset();
                for (int x = 0; x <= width; x += 4) {
                    double t = (double) x / width;
                    // 两端收拢的包络，中间最高
                    double envelope = Math.sin(Math.PI * t);
                    // The factor 2 × 2π × t puts two full sine periods across the width.
                    float y = (float) (height / 2f + amplitude * envelope * (1 - line * 0.3) * Math.sin(2 * Math.PI * 2 * t + mPhase * (1 + line * 0.5)));
                    if (x == 0) {
                        mPath.moveTo(x, y);
                    } else {
                        mPath.lineTo(x, y);
                    }
                }
                canvas.drawPath(mPath, mPaint);
            }
        } else {
            // 圆环：三圈不断向外扩散、越远越淡，音量越大扩得越远
            float cx = width / 2f;
            float cy = height / 2f;
            float maxRadius = Math.min(cx, cy);
            // Depending on volume, the rings reach between half and all of the radius.
            float reach = 0.5f + 0.5f * mVolume / 100f;
            for (int ring = 0; ring < 3; ring++) {
                // The three rings are a third of a cycle apart, and each cycle takes 3 / 0.08 =
                // 37.5 frames; e.g. phase 0.6 gives fractions 0.2, 0.53 and 0.87.
                float fraction = (mPhase / 3f + ring / 3f) % 1f;
                mPaint.setAlpha((int) (255 * (1 - fraction)));
                canvas.drawCircle(cx, cy, maxRadius * reach * fraction, mPaint);
            }
        }
        // Restores full opacity on the shared paint after the per-line or per-ring changes.
        mPaint.setAlpha(255);
    }
}
