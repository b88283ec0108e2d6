/*
 * Turns homework reminder records into list rows. getView either inflates a new row or reuses a
 * recycled one, keeps its text views in a ViewHolder stored as the row's tag, and fills in the
 * date, name, type and notice from the item at that position. The heading and the call-to-action
 * text depend on whether the notice title contains the to-correct marker.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravia.R;
import com.belravia.activity.model.HworkBean;
import com.belravia.activity.utils.CommonFunc;

import java.util.List;

/**
 * 作业消息提醒
 */

public class WorkNoticeAdapter extends MyBaseAdapter<HworkBean.ItemsBean> {
    /**
     * This is the same list reference that is handed to the superclass, and getView reads rows
     * from it by position.
     */
    private List<HworkBean.ItemsBean> mData;
    private Context mContext;

    public WorkNoticeAdapter(List<HworkBean.ItemsBean> data) {
        super(data);
        this.mData = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        mContext = viewGroup.getContext();
        ViewHolder viewHolder = null;
        // A null convertView means there is no recycled row, so the holder is built once per
        // inflated view and then fetched from the tag on later calls.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.message_homework_layout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //数据绑定
        HworkBean.ItemsBean itemsBean = mData.get(position);
        String time = itemsBean.getInfo().getWork_time();
        // work_time must be a decimal digit string; empty or non-numeric text makes parseLong
        // throw NumberFormatException and the row is not returned.
        long work_time = Long.parseLong(time);
        viewHolder.mDate.setText(CommonFunc.timeStamp2Date(work_time, "yyyy-MM-dd"));
        viewHolder.mName.setText(itemsBean.getInfo().getWork_name());
        viewHolder.mSort.setText(itemsBean.getInfo().getWork_type());
        String notice = itemsBean.getTitle();
        viewHolder.mNotice.setText(notice);
        // Any title containing 待更正 gets the correction wording, and every other title gets the
        // reviewed wording.
        if(notice.contains("待更正")){
            viewHolder.mTitle.setText("待更正作业提醒");
            viewHolder.mGoName.setText("点击前往更正作业");
        }else{
            viewHolder.mTitle.setText("已批阅作业提醒");
            viewHolder.mGoName.setText("点击前往查看作业");
        }
        return convertView;
    }

    public static class ViewHolder{
        private TextView mDate;
        private TextView mName;
        private TextView mSort;
        private TextView mNotice;
        private TextView mTitle;
        private TextView mGoName;


        public ViewHolder(View view) {
            mTitle = (TextView) view.findViewById(R.id.tv_hwork_title);
            mNotice = (TextView) view.findViewById(R.id.tv_hwork_notice);
            mDate = (TextView) view.findViewById(R.id.tv_hwork_date);
            mName = (TextView) view.findViewById(R.id.tv_hwork_name);
            mSort = (TextView) view.findViewById(R.id.tv_hwork_sort);
            mGoName = (TextView) view.findViewById(R.id.tv_hwork_goname);

        }
    }

}
