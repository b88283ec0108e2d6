/*
 * Shows a read-only grid of note images loaded from full addresses, reusing the picture-grid cell
 * layout with its delete badge hidden.
 */
package com.belravia.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belravia.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 笔记详情中的图片九宫格，地址已带协议头
 */
public class NoteGridViewAdapter extends BaseAdapter {

    /**
     * Image addresses go to Picasso unchanged; unlike BasePagerAdapter, no scheme is added in
     * front.
     */
    private ArrayList<String> mList;

    public NoteGridViewAdapter(ArrayList<String> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The badge is hidden only when a cell is first inflated; cells recycled within this
        // adapter already have it hidden.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gridview, parent, false);
            convertView.findViewById(R.id.iv_gridview_delete).setVisibility(View.GONE);
        }
        // There is no view holder, so the picture view is looked up on every bind.
        ImageView pic = (ImageView) convertView.findViewById(R.id.iv_gridview_pic);
        Picasso.with(parent.getContext()).load(mList.get(position)).into(pic);
        return convertView;
    }
}
