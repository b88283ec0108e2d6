/*
 * Draws five stars in a row, the first few lit and the rest grey, and lets a tap choose how many
 * are lit. setStar stores the target count and either shows it at once or starts a Handler chain
 * that lights one more star every 150 ms until the target is reached. onDraw reads only the shown
 * count, so the target and the displayed count can differ while the chain runs.
 */
package com.belravia.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五角星评分（作业得星）：亮星为橙色、其余为灰色。setStar(数量, 是否动画)，动画时星星逐个点亮；
 * 可点击时点第几颗星即评几星。
 */
public class RatingBarView extends View {

    private static final int STAR_COUNT = 5;
    private static final int STEP_DELAY = 150;

    /**
     * Target number of lit stars, clamped to 0 to 5.
     */
    private int mStarNum;
    /**
     * Number of stars currently drawn lit; it catches up to mStarNum during the animation.
     */
    private int mShownNum;
    private float mStarSize;
    private float mStarSpace;
    private Paint mOnPaint;
    private Paint mOffPaint;
    private Path mStarPath = new Path();
    /**
     * Created without a looper argument, so it posts to the thread that built the view.
     */
    private Handler mHandler = new Handler();

    private Runnable mStep = new Runnable() {
        @Override
        public void run() {
            // The chain stops by not reposting once the shown count reaches the target.
            if (mShownNum < mStarNum) {
                mShownNum++;
                invalidate();
                mHandler.postDelayed(this, STEP_DELAY);
            }
        }
    };

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStarSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        mStarSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        mOnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOnPaint.setColor(Color.parseColor("#ffb400"));
        mOffPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOffPaint.setColor(Color.parseColor("#dddddd"));
        setClickable(true);
    }

    /**
     * @param starNum   点亮的星数（0~5）
     * @param animation true 时逐颗点亮
     */
    public void setStar(int starNum, boolean animation) {
        mStarNum = Math.max(0, Math.min(STAR_COUNT, starNum));
        // Drops any pending step, so a new call never leaves two chains running.
        mHandler.removeCallbacks(mStep);
        if (animation) {
            mShownNum = 0;
            mHandler.postDelayed(mStep, STEP_DELAY);
        } else {
            mShownNum = mStarNum;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five stars and four gaps make 5 × 24 + 4 × 6 = 144dp of width, plus padding.
        int width = (int) (STAR_COUNT * mStarSize + (STAR_COUNT - 1) * mStarSpace) + getPaddingLeft() + getPaddingRight();
        int height = (int) mStarSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Each star owns its own width plus the gap after it; e.g. with a star of 24 and a gap
            // of 6 pixels, a tap at x 70 gives 70 / 30 = 2 after truncation, so 3 stars. Taps past
            // the last star clamp to five in setStar.
            int index = (int) ((event.getX() - getPaddingLeft()) / (mStarSize + mStarSpace)) + 1;
            setStar(index, false);
            performClick();
        }
        // Returning true keeps the gesture, so ACTION_UP arrives after ACTION_DOWN.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (mStarSize + mStarSpace);
            buildStar(left + mStarSize / 2, top + mStarSize / 2, mStarSize / 2);
            canvas.drawPath(mStarPath, i < mShownNum ? mOnPaint : mOffPaint);
        }
    }

    private void buildStar(float cx, float cy, float outer) {
        // Inner points sit at 0.4 of the outer radius.
        float inner = outer * 0.4f;
        mStarPath.reset();
        // Ten vertices 36 degrees apart, alternating between outer and inner radius, starting
        // straight up.
        for (int i = 0; i < 10; i++) {
            float r = i % 2 == 0 ? outer : inner;
            double angle = Math.toRadians(-90 + i * 36);
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                mStarPath.moveTo(x, y);
            } else {
                mStarPath.lineTo(x, y);
            }
        }
        mStarPath.close();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation chain once the view leaves the window.
        mHandler.removeCallbacks(mStep);
    }
}
