/*
 * Drives a picture-picking grid with one cell per chosen local image path, each with a delete
 * badge. While fewer than MainConstant.MAX_SELECT_PIC_NUM images are chosen, one extra add cell
 * follows them. getCount, getItem and getView share one rule: the position equal to the list size
 * is the add cell. A tap on delete only reports the index to the OnDeleteListener. The adapter
 * never changes mList, so the list owner removes the entry and calls notifyDataSetChanged.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belravia.R;
import com.belravia.activity.utils.MainConstant;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * 上传笔记图片的九宫格：已选图片(可删除) + 未满MAX_SELECT_PIC_NUM张时末尾的添加按钮
 */
public class GridViewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Local file paths, shared by reference with the caller, so the caller's edits show after a
     * refresh.
     */
    private ArrayList<String> mList;
    /**
     * Stays null until setOnDeleteListener runs; delete taps before that are ignored.
     */
    private OnDeleteListener mOnDeleteListener;

    public GridViewAdapter(Context context, ArrayList<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.mOnDeleteListener = listener;
    }

    @Override
    public int getCount() {
        // 未选满时多出一格作为添加按钮
        if (mList.size() < MainConstant.MAX_SELECT_PIC_NUM) {
            // If the limit were 9, three images give 4 cells, and nine images give 9 cells with no
            // add cell.
            return mList.size() + 1;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no backing path, so it yields null.
        return position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled cell may have been an image cell or the add cell, so both branches below set
        // the badge's visibility each time.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position < mList.size()) {
            // The entries are paths on the device, so Picasso loads them as a File, not as a URL.
            Picasso.with(mContext).load(new File(mList.get(position))).into(holder.mPic);
            holder.mDelete.setVisibility(View.VISIBLE);
            // A new listener is attached on every bind, so a recycled cell reports the position it
            // now shows; the final parameter lets the anonymous class capture it.
            holder.mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnDeleteListener != null) {
                        mOnDeleteListener.delete(position);
                    }
                }
            });
        } else {
            // Position equals the list size: this is the add cell, shown without a delete badge.
            holder.mPic.setImageResource(R.mipmap.icon_addpic);
            holder.mDelete.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Receives the index of the tapped image within the path list.
     */
    public interface OnDeleteListener {
        void delete(int position);
    }

    /**
     * Caches the picture and badge views of one R.layout.item_gridview cell, so findViewById runs
     * once per inflated cell.
     */
    static class ViewHolder {
        ImageView mPic;
        ImageView mDelete;

        ViewHolder(View view) {
            mPic = (ImageView) view.findViewById(R.id.iv_gridview_pic);
            mDelete = (ImageView) view.findViewById(R.id.iv_gridview_delete);
        }
    }
}
