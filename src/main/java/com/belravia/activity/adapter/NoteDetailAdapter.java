/*
 * Binds one note entry per row: its time, its tag, and a grid of images whose URLs get "https:" in
 * front. Each row's URL list is kept by layout position, so a tap on a grid cell opens the
 * full-image screen with that row's images and the tapped index.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.NoteDetailBean;
import com.belravia.activity.ui.PlusImageActivity;
import com.belravia.activity.utils.CommonFunc;
import com.belravia.activity.view.HyGridView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class NoteDetailAdapter extends BaseQuickAdapter<NoteDetailBean.DataBean.ListBean, BaseViewHolder> {
    private NoteGridViewAdapter mAdapter;
    private Context context;
    private ArrayList<String> list;
    /**
     * Maps a layout position to that row's full image URLs, and is filled in as rows bind. The
     * click listeners read it, so a binding at the same position replaces the list they send.
     */
    private LinkedHashMap<Integer, ArrayList<String>> mMap = new LinkedHashMap<>();
    private ArrayList<Integer> size = new ArrayList<>();

    public NoteDetailAdapter(int layoutResId, @Nullable List<NoteDetailBean.DataBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder viewHolder, NoteDetailBean.DataBean.ListBean item) {
        // The position is captured at bind time. The click listener uses it later to look up this
        // row's list in mMap.
        final int postion = viewHolder.getLayoutPosition();
        context = viewHolder.itemView.getContext();
        list = new ArrayList<>();
        String time = CommonFunc.getCurrentMillis3(item.getInput_time() * 1000L);
        viewHolder.setText(R.id.tv_item_time, time);//添加时间
        viewHolder.setText(R.id.tv_item_tag, item.getTag_name());//添加标签
        List<String> note_image_list = item.getNote_image_list();
        size.add(note_image_list.size());
        for (int i = 0; i < note_image_list.size(); i++) {
            list.add("https:" + note_image_list.get(i));
        }
        // The row's list goes into the map, replacing any list stored at the same position by an
        // earlier bind.
        mMap.put(postion, list);
        HyGridView mGridView = viewHolder.getView(R.id.gridview);

        // Each bind makes a new grid adapter over this row's fresh list, so a recycled grid never
        // shows another row's images.
        mAdapter = new NoteGridViewAdapter(list);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, PlusImageActivity.class);
                // The list comes from the map at click time, not from the shared list field, which
                // later binds reassign.
                intent.putStringArrayListExtra("img_list", mMap.get(postion));
                intent.putExtra("position", position);
                intent.putExtra("where","note");
                context.startActivity(intent);
            }
        });
    }

    /**
     * Empties the position-to-images map. Entries come back only as rows are bound again.
     */
    public void clearTotal() {
        mMap.clear();
    }
}
