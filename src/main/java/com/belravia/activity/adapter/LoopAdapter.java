/*
 * Feeds a RollPagerView carousel from an array of drawable resource ids, building one full-size,
 * fit-centred ImageView per page.
 */
package com.belravia.activity.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

public class LoopAdapter extends LoopPagerAdapter {
    private int[] data;

    public LoopAdapter(RollPagerView viewPager, int[] data) {
        super(viewPager);
        this.data = data;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        view.setImageResource(data[position]);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public int getRealCount() {
        // The real page count is the array length; getView indexes data directly with its
        // position, so that position must stay below this count.
        return data.length;
    }
}
