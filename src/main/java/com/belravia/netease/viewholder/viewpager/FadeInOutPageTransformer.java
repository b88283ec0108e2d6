package com.belravia.netease.viewholder.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 聊天室标签页切换效果：页面不左右滑动，而是在原位淡出、下一页淡入。
 */
public class FadeInOutPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            page.setAlpha(0);
            page.setTranslationX(0);
        } else {
            page.setAlpha(1 - Math.abs(position));
            // 抵消 ViewPager 的平移，页面停在原处
            page.setTranslationX(-position * page.getWidth());
        }
    }
}
