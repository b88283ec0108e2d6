/*
 * Renders system messages in a list adapter that reuses row views through a ViewHolder kept in
 * each view's tag. Each row shows the title, the content and the add time formatted twice, once as
 * yyyy-MM-dd and once with Chinese year, month and day units.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravia.R;
import com.belravia.activity.model.MessageSysInfo;
import com.belravia.activity.utils.CommonFunc;

import java.util.List;

public class MessageAdapter extends MyBaseAdapter<MessageSysInfo.ItemsBean> {


    private Context mContext;
    /**
     * Same list reference passed to the superclass constructor; getView reads its items from here.
     */
    private List<MessageSysInfo.ItemsBean> mData;

    public MessageAdapter(List<MessageSysInfo.ItemsBean> datas) {
        super(datas);
        mData= datas;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        mContext= viewGroup.getContext();
        ViewHolder holder;
        // A row is inflated and its holder created only when no recycled view is offered;
        // otherwise the holder cached in the tag avoids repeated findViewById calls.
        if (view==null) {
            view= LayoutInflater.from(mContext).inflate(R.layout.message_layout, null);
            holder= new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder= (ViewHolder) view.getTag();
        }
        MessageSysInfo.ItemsBean msg= mData.get(i);
        // Appending an empty string turns a null content into the text "null" instead of passing
        // null to setText.
        holder.mContent.setText(msg.getContent() + "");
        holder.mTitle.setText(msg.getTitle());
        holder.mDate.setText(CommonFunc.timeStamp2Date(msg.getAddtime(), "yyyy-MM-dd"));
        holder.mDate1.setText(CommonFunc.timeStamp2Date(msg.getAddtime(), "yyyy年MM月dd日"));

        return view;
    }

    /**
     * Caches the four TextViews of message_layout that getView fills for every row.
     */
    public static class ViewHolder{
        private TextView mContent;
        private TextView mDate;
        private TextView mTitle;
        private TextView mDate1;

        public ViewHolder(View view) {
            mDate= (TextView) view.findViewById(R.id.sys_msg_time);
            mDate1= (TextView) view.findViewById(R.id.sys_msg_date);
            mContent= (TextView) view.findViewById(R.id.sys_msg_content);
            mTitle= (TextView) view.findViewById(R.id.hwork_msg_title);
        }
    }
}
