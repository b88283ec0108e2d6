/*
 * Builds list rows for class messages using the view-holder pattern over a list shared with
 * MyBaseAdapter. Each row shows the message time, a status line coloured by the class state, the
 * titles, the teacher and a start-to-end time range.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravia.R;
import com.belravia.activity.model.MessageInfo;
import com.belravia.activity.utils.CommonFunc;

import java.util.List;

public class MsgClassAdapter extends MyBaseAdapter<MessageInfo.ItemsBean> {
    private Context mContext;
    private List<MessageInfo.ItemsBean> mData;

    public MsgClassAdapter(List<MessageInfo.ItemsBean> data) {
        super(data);
        // This is the same list instance handed to the superclass, so getView reads the items that
        // the base adapter holds.
        mData = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        mContext = parent.getContext();

        // A new row is inflated only when no view can be reused. Otherwise the holder tagged on
        // the recycled view gives the cached child views without another findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.message_class_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageInfo.ItemsBean messageInfo = mData.get(position);
        // The message time is in seconds. The long literal makes the multiplication long, so
        // 1,700,000,000 seconds becomes 1,700,000,000,000 ms without int overflow.
        holder.mTime.setText(CommonFunc.getCurrentMillis3(messageInfo.getAddtime()*1000L));
        // Statuses 1 and 2 both show the green "enter the live class" prompt, and 3 shows the grey
        // "live has ended" text. Any other status sets neither, so the row keeps the text and
        // colour left by its previous use.
        if (messageInfo.getInfo().getStatus() == 1 || messageInfo.getInfo().getStatus() == 2) {
            holder.mStatus.setTextColor(ContextCompat.getColor(mContext, R.color.greenline_30b282));
            holder.mStatus.setText("点击进入直播课堂");
        } else if ((messageInfo.getInfo().getStatus()) == 3) {
            holder.mStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_grey_999999));
            holder.mStatus.setText("直播已结束");
        }
        holder.mTitle.setText(messageInfo.getTitle());
        holder.mName.setText(messageInfo.getInfo().getTitle());
        holder.mTeacher.setText(messageInfo.getInfo().getTeacher_name());
        // Start and end are each formatted as "HH:mm" and joined with the character meaning "to",
        // which gives a range such as "09:00至10:30".
        holder.mStart.setText(CommonFunc.timeStamp2Date(messageInfo.getInfo().getStart_time(), "HH:mm") + "至" + CommonFunc.timeStamp2Date(messageInfo.getInfo().getEnd_time(), "HH:mm"));
        return convertView;
    }

    public static class ViewHolder {
        private TextView mName, mTeacher, mStart, mTitle, mTime, mStatus;

        public ViewHolder(View itemView) {
            mName = (TextView) itemView.findViewById(R.id.msg_class_name);
            mTeacher = (TextView) itemView.findViewById(R.id.msg_class_teacher);
            mStart = (TextView) itemView.findViewById(R.id.msg_class_time);
            mTitle = (TextView) itemView.findViewById(R.id.msg_class_title);
            mTime = (TextView) itemView.findViewById(R.id.msg_time);
            mStatus = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }
}
