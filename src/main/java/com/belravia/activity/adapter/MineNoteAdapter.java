/*
 * Binds one note-category row for a BaseQuickAdapter list: the image count with a unit suffix, the
 * category title, a cover image loaded through Glide, and the row's tags joined into one line. The
 * Context is taken from each row's view on every bind.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.MineNoteBean;

import java.util.List;

public class MineNoteAdapter extends BaseQuickAdapter<MineNoteBean.DataBean.ListBean, BaseViewHolder> {
    private Context context;
    public MineNoteAdapter(int layoutResId, @Nullable List<MineNoteBean.DataBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, MineNoteBean.DataBean.ListBean item) {
        context = viewHolder.itemView.getContext();
        // The count is shown as the number followed by a unit character, so an image count of 3
        // gives "3张".
        viewHolder.setText(R.id.tv_item_count, item.getImage_num() + "张");//笔记张数
        viewHolder.setText(R.id.tv_item_class,item.getNote_class_title());
        // Glide gets the stored URL with "https:" put in front, so the model must hold the address
        // without its scheme, starting with "//".
        Glide.with(context)
                .load("https:"+item.getLast_image_url())
                .into((ImageView) viewHolder.getView(R.id.iv));
        List<MineNoteBean.DataBean.ListBean.NoteTagListBean> note_tag_list = item.getNote_tag_list();
        // Every tag name is followed by two spaces, so tags A and B give "A  B  ". An empty list
        // gives an empty label, and a null list would throw.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < note_tag_list.size(); i++) {
            stringBuilder.append(note_tag_list.get(i).getNote_tag_name()+"  ");
        }
        viewHolder.setText(R.id.tv_item_tag,stringBuilder.toString());
    }
}
