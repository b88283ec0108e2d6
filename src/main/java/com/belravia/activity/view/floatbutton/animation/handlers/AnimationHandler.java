/*
 * Holds the settings for how floating-menu sub-buttons fly out and back, and runs those animations
 * through each button's ViewPropertyAnimator. The setters return this so they can be chained. The
 * menu calls animateOpen or animateClose once per item and passes the item's index, and the index
 * times the lag staggers when each item starts. Closing animates to the same values that opening
 * starts from, so a close plays an open in reverse.
 */
package com.belravia.activity.view.floatbutton.animation.handlers;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * 悬浮菜单子按钮的展开/收起动画参数：时长、子按钮之间的延迟、插值器，以及是否同时淡入淡出、缩放、旋转。
 */
public class AnimationHandler {

    private int mOpeningAnimationDuration = 400;
    private int mClosingAnimationDuration = 400;
    /**
     * Milliseconds between the starts of neighbouring items; 0 starts all of them together. With
     * lag 50 and 4 items, item 3 opens 150 ms after item 0.
     */
    private int mLagBetweenItems = 0;
    private Interpolator mOpeningInterpolator = new DecelerateInterpolator();
    private Interpolator mClosingInterpolator = new AccelerateInterpolator();
    private boolean mFade = true;
    private boolean mScale = true;
    private boolean mRotate = false;

    public AnimationHandler setOpeningAnimationDuration(int duration) {
        this.mOpeningAnimationDuration = duration;
        return this;
    }

    public AnimationHandler setClosingAnimationDuration(int duration) {
        this.mClosingAnimationDuration = duration;
        return this;
    }

    public AnimationHandler setLagBetweenItems(int lag) {
        this.mLagBetweenItems = lag;
        return this;
    }

    public AnimationHandler setOpeningInterpolator(Interpolator interpolator) {
        this.mOpeningInterpolator = interpolator;
        return this;
    }

    public AnimationHandler setClosingInterpolator(Interpolator interpolator) {
        this.mClosingInterpolator = interpolator;
        return this;
    }

    public AnimationHandler shouldFade(boolean fade) {
        this.mFade = fade;
        return this;
    }

    public AnimationHandler shouldScale(boolean scale) {
        this.mScale = scale;
        return this;
    }

    public AnimationHandler shouldRotate(boolean rotate) {
        this.mRotate = rotate;
        return this;
    }

    /**
     * 子按钮从主按钮中心移到 (x, y) 偏移处
     */
    public void animateOpen(View item, float x, float y, int index) {
        // Cancelling first stops a close that is still running from driving the same properties,
        // and the reset below makes every open start from the centre.
        item.animate().cancel();
        item.setVisibility(View.VISIBLE);
        item.setTranslationX(0);
        item.setTranslationY(0);
        // Start values: the open always ends fully opaque, at scale 1 and at rotation 0, so a
        // property whose flag is off starts at its end value and does not change.
        item.setAlpha(mFade ? 0f : 1f);
        item.setScaleX(mScale ? 0f : 1f);
        item.setScaleY(mScale ? 0f : 1f);
        // Going from -360 to 0 spins the item one full clockwise turn.
        item.setRotation(mRotate ? -360f : 0f);
        item.animate()
                .translationX(x)
                .translationY(y)
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .rotation(0f)
                .setStartDelay((long) index * mLagBetweenItems)
                .setDuration(mOpeningAnimationDuration)
                .setInterpolator(mOpeningInterpolator)
                .start();
    }

    /**
     * 子按钮收回主按钮中心，结束后隐藏；后展开的先收回
     */
    public void animateClose(final View item, int index, int count) {
        item.animate().cancel();
        item.animate()
                .translationX(0)
                .translationY(0)
                .alpha(mFade ? 0f : 1f)
                .scaleX(mScale ? 0f : 1f)
                .scaleY(mScale ? 0f : 1f)
                .rotation(mRotate ? -360f : 0f)
                .setStartDelay((long) (count - 1 - index) * mLagBetweenItems)
                .setDuration(mClosingAnimationDuration)
                .setInterpolator(mClosingInterpolator)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Hiding the item once it is back keeps a collapsed item from being drawn
                        // or tapped.
                        item.setVisibility(View.GONE);
                    }
                })
                .start();
    }
}
