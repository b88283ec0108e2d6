/*
 * Shrinks ViewPager pages toward MIN_SCALE as they move away from the center. Each page's
 * horizontal pivot moves to the edge nearest the center, so side pages shrink toward the middle
 * page.
 */
package com.belravia.activity.adapter.vp;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager切换动画：两侧页面缩小，滑到中间时恢复原大小
 */
public class ScaleInTransformer implements ViewPager.PageTransformer {

    /**
     * Scale of any page one full page width or more from the center.
     */
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();
        // The vertical pivot stays centered at every position; the horizontal center set here is
        // overwritten in each branch below.
        page.setPivotY(pageHeight / 2);
        page.setPivotX(pageWidth / 2);
        if (position < -1) {
            // 左侧看不到的页面
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            page.setPivotX(pageWidth);
        } else if (position <= 1) {
            if (position < 0) {
                // [-1,0)：左侧页面，越靠近中间越大
                float scaleFactor = (1 + position) * (1 - MIN_SCALE) + MIN_SCALE;
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                // The pivot slides from the center at 0 to the right edge at -1; at -0.5 it sits
                // at 75% of the width.
                page.setPivotX(pageWidth * (0.5f + 0.5f * -position));
            } else {
                // [0,1]：右侧页面
                float scaleFactor = (1 - position) * (1 - MIN_SCALE) + MIN_SCALE;
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                // The pivot slides from the center at 0 to the left edge at 1; at 0.5 it sits at
                // 25% of the width.
                page.setPivotX(pageWidth * ((1 - position) * 0.5f));
            }
        } else {
            // 右侧看不到的页面
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            page.setPivotX(0);
        }
    }
}
