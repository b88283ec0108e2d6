/*
 * Draws a round main button with a plus sign at its own centre, stacks every child on that centre,
 * and on a tap flies the FloatingSubButton children out onto an arc and brings them back.
 * onMeasure sizes the view to the radius plus half of the larger of the sub and main button sizes
 * on each side, so the fanned-out buttons fit. onTouchEvent accepts only touches that start inside
 * the main circle. A tap goes through performClick to toggle. When the view is not anchored and
 * the menu is closed, a move past the touch slop drags the whole view by translation instead.
 * open() turns each angle into an x/y offset and passes it to the shared AnimationHandler.
 */
package com.belravia.activity.view.floatbutton.floatingmenubutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belravia.activity.view.floatbutton.animation.enumerators.AnimationType;
import com.belravia.activity.view.floatbutton.animation.handlers.AnimationHandler;
import com.belravia.activity.view.floatbutton.floatingmenubutton.subbutton.FloatingSubButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮菜单按钮。主按钮（圆形加号）画在本控件中心，布局里写在它里面的 FloatingSubButton 是子按钮：
 * 收起时隐藏在主按钮下，点击主按钮后按 AnimationType 在起止角度之间展开（角度 0 为正右方，顺时针增加），
 * 再点一次收回。wrap_content 时控件大小刚好容纳展开后的子按钮，收起时主按钮以外的区域不拦截触摸。
 * setAnchored(false) 时主按钮可以拖动到屏幕其它位置。
 */
public class FloatingMenuButton extends FrameLayout {

    /**
     * The angles are in degrees. 0 points right, and values grow clockwise because screen y grows
     * downward.
     */
    private int mStartAngle = 0;
    private int mEndAngle = 360;
    private AnimationType mAnimationType = AnimationType.RADIAL;
    private boolean mAnchored = true;
    private AnimationHandler mAnimationHandler = new AnimationHandler();
    /**
     * Filled once in onFinishInflate. Only FloatingSubButton children present at that point are
     * listed, so views added later are not animated.
     */
    private List<View> mSubButtons = new ArrayList<>();
    /**
     * Drives the toggle and the plus-to-cross drawing, and blocks dragging while the menu is open.
     */
    private boolean mOpen;

    private int mMainSize;
    /**
     * The distance from the main button's centre to each sub-button's centre once the menu is
     * open.
     */
    private int mRadius;
    /**
     * onMeasure replaces this with the largest side of any child.
     */
    private int mSubSize;
    private Paint mMainPaint;
    private Paint mPlusPaint;

    /**
     * The raw screen coordinates and the translation at ACTION_DOWN. Raw values are used because
     * the view's own coordinates shift as dragging changes its translation.
     */
    private float mDownRawX;
    private float mDownRawY;
    private float mDownTranslationX;
    private float mDownTranslationY;
    /**
     * True only for a gesture whose down landed inside the main circle.
     */
    private boolean mTracking;
    private boolean mDragging;
    private int mTouchSlop;

    public FloatingMenuButton(Context context) {
        this(context, null);
    }

    public FloatingMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMainSize = dp(52);
        mRadius = dp(72);
        mSubSize = dp(44);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMainPaint.setColor(Color.parseColor("#30b282"));
        mPlusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPlusPaint.setColor(Color.WHITE);
        mPlusPaint.setStrokeWidth(dp(3));
        mPlusPaint.setStrokeCap(Paint.Cap.ROUND);
        setWillNotDraw(false);
        // Lets translated sub-buttons still draw if an exact size smaller than the computed one
        // puts them outside the bounds.
        setClipChildren(false);
        setClickable(true);
    }

    public FloatingMenuButton setStartAngle(int startAngle) {
        this.mStartAngle = startAngle;
        return this;
    }

    public FloatingMenuButton setEndAngle(int endAngle) {
        this.mEndAngle = endAngle;
        return this;
    }

    public FloatingMenuButton setAnimationType(AnimationType animationType) {
        this.mAnimationType = animationType;
        return this;
    }

    /**
     * @param anchored true 固定在布局位置；false 可拖动
     */
    public void setAnchored(boolean anchored) {
        this.mAnchored = anchored;
    }

    public AnimationHandler getAnimationHandler() {
        return mAnimationHandler;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FloatingSubButton) {
                mSubButtons.add(child);
                // Each sub-button stays hidden until animateOpen makes it visible.
                child.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A child without a positive explicit size is measured UNSPECIFIED, so a FloatingSubButton
        // falls back to its own 44dp default.
        int childSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxChild = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int w = lp != null && lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : childSpec;
            int h = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : childSpec;
            child.measure(w, h);
            maxChild = Math.max(maxChild, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        if (maxChild > 0) {
            mSubSize = maxChild;
        }
        // With the defaults (radius 72dp, main 52dp, sub 44dp) the larger button is the main one,
        // so the size is 2 * (72 + 26) = 196dp, in pixels.
        int size = 2 * (mRadius + Math.max(mSubSize, mMainSize) / 2);
        // resolveSize lets an EXACTLY spec win and caps the size at an AT_MOST limit.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Every child is centred here, and the offsets from open() are translations away from this
        // point.
        int cx = (right - left) / 2;
        int cy = (bottom - top) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = mMainSize / 2f;
        canvas.drawCircle(cx, cy, r, mMainPaint);
        float arm = r * 0.45f;
        canvas.save();
        // 展开时加号转成叉号
        canvas.rotate(mOpen ? 45 : 0, cx, cy);
        canvas.drawLine(cx - arm, cy, cx + arm, cy, mPlusPaint);
        canvas.drawLine(cx, cy - arm, cx, cy + arm, mPlusPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 主按钮以外的空白区域交给下面的控件
                float dx = event.getX() - getWidth() / 2f;
                float dy = event.getY() - getHeight() / 2f;
                // Compares squared distances to avoid a square root. Returning false on the down
                // lets the parent pass the gesture to whatever lies behind this view.
                if (dx * dx + dy * dy > (mMainSize / 2f) * (mMainSize / 2f)) {
                    mTracking = false;
                    return false;
                }
                mTracking = true;
                mDragging = false;
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                // The drag adds the finger's total movement since the down to this saved
                // translation, so small per-event errors do not build up.
                mDownTranslationX = getTranslationX();
                mDownTranslationY = getTranslationY();
                setPressed(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mTracking) {
                    return false;
                }
                float moveX = event.getRawX() - mDownRawX;
                float moveY = event.getRawY() - mDownRawY;
                // Once mDragging is set, the drag continues even if the finger comes back within
                // the slop. An anchored button or an open menu never drags.
                if (!mAnchored && !mOpen && (mDragging || Math.abs(moveX) > mTouchSlop || Math.abs(moveY) > mTouchSlop)) {
                    mDragging = true;
                    // Clears the pressed look as soon as the gesture turns into a drag.
                    setPressed(false);
                    moveTo(mDownTranslationX + moveX, mDownTranslationY + moveY);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mTracking) {
                    return false;
                }
                mTracking = false;
                setPressed(false);
                // A gesture that dragged ends without toggling the menu.
                if (!mDragging) {
                    performClick();
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                mDragging = false;
                setPressed(false);
                return true;
            default:
                // Any other action, such as a second pointer, is consumed only while a gesture is
                // being tracked.
                return mTracking;
        }
    }

    @Override
    public boolean performClick() {
        // The toggle runs before super.performClick, so a click listener already sees the new open
        // state.
        toggle();
        return super.performClick();
    }

    /**
     * 拖动时保证主按钮整个留在父布局内
     */
    private void moveTo(float translationX, float translationY) {
        if (getParent() instanceof View) {
            View parent = (View) getParent();
            float half = mMainSize / 2f;
            float centerX = getLeft() + getWidth() / 2f;
            float centerY = getTop() + getHeight() / 2f;
            // Clamps the move so the main circle stays inside the parent. Example: parent width
            // 1080, half 78 and centerX 540 allow translationX from -462 to 462. The bounds use
            // the layout position, not the current translation.
            translationX = Math.max(half - centerX, Math.min(parent.getWidth() - half - centerX, translationX));
            translationY = Math.max(half - centerY, Math.min(parent.getHeight() - half - centerY, translationY));
        }
        setTranslationX(translationX);
        setTranslationY(translationY);
    }

    private void toggle() {
        if (mOpen) {
            close();
        } else {
            open();
        }
    }

    private void open() {
        mOpen = true;
        int count = mSubButtons.size();
        if (mAnimationType == AnimationType.RADIAL) {
            // A negative range fans the buttons out counter-clockwise.
            int range = mEndAngle - mStartAngle;
            // 整圆时首尾重合，按 count 等分；否则两端各放一个
            float step;
            // Examples: 0 to 360 with 4 items gives step 90 and angles 0, 90, 180 and 270. 0 to
            // 180 with 3 items also gives step 90, at 0, 90 and 180. With one item only the start
            // angle is used, and with zero items the step is set to 0.
            if (Math.abs(range) >= 360 || count <= 1) {
                step = count > 0 ? range / (float) count : 0;
            } else {
                step = range / (float) (count - 1);
            }
            for (int i = 0; i < count; i++) {
                double angle = Math.toRadians(mStartAngle + i * step);
                // x and y are offsets from the centre. Because sine is positive downward on
                // screen, 90 degrees puts the button straight below.
                float x = (float) (mRadius * Math.cos(angle));
                float y = (float) (mRadius * Math.sin(angle));
                // Passing the index lets the lag stagger the items in list order.
                mAnimationHandler.animateOpen(mSubButtons.get(i), x, y, i);
            }
        }
        // Redraws the main button so the plus turns into a cross.
        invalidate();
    }

    private void close() {
        mOpen = false;
        int count = mSubButtons.size();
        for (int i = 0; i < count; i++) {
            // Passing the count lets the handler reverse the order, so the last item goes back
            // first.
            mAnimationHandler.animateClose(mSubButtons.get(i), i, count);
        }
        invalidate();
    }

    private int dp(float value) {
        // The result is cut toward zero, not rounded.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
