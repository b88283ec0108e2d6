/*
 * Runs a looping banner. Each page is a new full-size, center-cropped ImageView that Picasso fills
 * from the matching list entry with "https:" put in front. getRealCount gives the number of
 * distinct images to the loop adapter.
 */
package com.belravia.activity.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 轮播图适配器，图片地址不带协议头，加载时补上"https:"
 */
public class BasePagerAdapter extends LoopPagerAdapter {

    private List<String> mList;

    public BasePagerAdapter(RollPagerView viewPager, List<String> list) {
        super(viewPager);
        this.mList = list;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        // A fresh ImageView on every call; no view is reused here.
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The prefix is joined as plain text, so an entry that already starts with a scheme would
        // end up with two.
        Picasso.with(container.getContext()).load("https:" + mList.get(position)).into(view);
        return view;
    }

    @Override
    public int getRealCount() {
        // An empty list gives zero real pages.
        return mList.size();
    }
}
