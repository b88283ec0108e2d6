/*
 * List adapter that fills one row per course item: title, teacher, optional course name, start and
 * end clock times, a date badge, a class-status label and a public/live tag. Rows are recycled
 * through a ViewHolder stored in the view's tag. For that reason getView sets most texts, colors
 * and visibilities on each call, overwriting what an earlier item left in the reused row. Item
 * timestamps are in seconds and are turned into milliseconds before formatting.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.R;
import com.belravia.activity.model.ContentBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 查询adapter
 */
public class QueryAdapter extends MyBaseAdapter {
    private Context mContext;
    /**
     * Same list that is passed to the superclass; getView reads each row from it by position.
     */
    private List<ContentBean.ItemsBean> mItems;

    public QueryAdapter(Context context, List<ContentBean.ItemsBean> items) {
        super(items);

        mContext = context;
        mItems = items;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and given a holder only when there is no recycled view. Otherwise
        // the holder is taken from the tag set here earlier.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.waitclass_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ContentBean.ItemsBean rowDataBean = mItems.get(position);
        String title = rowDataBean.getTitle(); //课程名
        holder.mTitle.setText(title);
        //教师
        holder.mTeacher.setText(rowDataBean.getReal_name() + "老师");
        // A null or empty course hides this line. The VISIBLE in the else branch is needed because
        // a recycled row may have been hidden by an earlier item.
        if (TextUtils.isEmpty(rowDataBean.getCourse())) {
            holder.mProjectName.setVisibility(View.GONE);
        } else {
            holder.mProjectName.setVisibility(View.VISIBLE);
            holder.mProjectName.setText("所属课程:" + rowDataBean.getCourse());
        }

        long currentTime = System.currentTimeMillis(); //当前时间
        // Today and the class date are both formatted as month and day only, so they also match
        // when the class falls on the same month and day of another year.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M月d日");
        String current_time = simpleDateFormat.format(new Date(currentTime));
        long startTime = rowDataBean.getStart_time(); //上课时间 时间戳
        // Server time is in seconds, and multiplying by 1000 gives the milliseconds Date expects;
        // for example, 3600 becomes 3600000.
        startTime *= 1000;
        String time = new SimpleDateFormat("yyyy-M月d日HH:mm:ss").format(new Date(startTime));
        String date = new SimpleDateFormat("M月d日").format(new Date(startTime));
        //上课时间
        String startclassTime = new SimpleDateFormat("H:mm").format(new Date(startTime));
        holder.mStartTime.setText(startclassTime);
        long endTime = rowDataBean.getEnd_time(); //下课时间
        endTime *= 1000;
        String endclassTime = new SimpleDateFormat("H:mm").format(new Date(endTime));
        holder.mEndTime.setText(endclassTime);

        // Today's rows get white text on a yellow strip. Other rows show their date in black with
        // grey times on a light grey strip.
        if (date.equals(current_time)) {
            holder.mDate.setText("今日");
            holder.mDate.setTextColor(Color.WHITE);
            holder.mStartTime.setTextColor(Color.WHITE);
            holder.mEndTime.setTextColor(Color.WHITE);
            holder.mLayout.setBackgroundColor(Color.rgb(253,184,1));

        } else {
            holder.mDate.setText(date);
            holder.mDate.setTextColor(Color.BLACK);
            holder.mStartTime.setTextColor(Color.rgb(130, 130, 130));
            holder.mEndTime.setTextColor(Color.rgb(130, 130, 130));
            holder.mLayout.setBackgroundColor(Color.rgb(237, 237, 237));
        }
        // Status 2 is shown as in class (green), 3 as replay, and 1 as not started (grey).
        if (rowDataBean.getStatus() == 2) {
            holder.mTvClass.setText("正在上课");
            holder.mTvClass.setTextColor(Color.rgb(73, 184, 73));
        } else if (rowDataBean.getStatus() == 3) {
            holder.mTvClass.setText("回放");
            // Replay text stays grey unless a replay URL exists and the token is non-empty; then
            // it turns green.
            boolean videoType = true;
            if (rowDataBean.getReplay_url() != null && !rowDataBean.getReplay_token().equals("")) {
                videoType = false;
            }
            if (videoType) {
                holder.mTvClass.setTextColor(Color.GRAY);
            } else {
                if (rowDataBean.getReplay_url() != null && !rowDataBean.getReplay_token().equals("")) {
                    holder.mTvClass.setTextColor(Color.rgb(35, 171, 56));
                }
            }
        } else if (rowDataBean.getStatus() == 1) {
            holder.mTvClass.setText("未开课");
            holder.mTvClass.setTextColor(Color.GRAY);

        }

        // is_public 1 shows the public-class tag in blue with its shape; any other value shows the
        // live tag in pink.
        if (rowDataBean.getIs_public() == 1) {
            holder.mTvState.setText("公开课");
            holder.mTvState.setBackgroundResource(R.drawable.public_shape);
            holder.mTvState.setTextColor(Color.rgb(123, 207, 253));
        } else {
            holder.mTvState.setText("直播");
            holder.mTvState.setTextColor(Color.rgb(252, 168, 187));
            holder.mTvState.setBackgroundResource(R.drawable.live_shape);
        }

        return convertView;
    }

    /**
     * Holds the row's child views, looked up once per inflated row, so reused rows skip
     * findViewById.
     */
    public static class ViewHolder {
        private TextView mDate;
        private TextView mTitle;
        private TextView mTeacher;
        private TextView mProjectName;
        private TextView mStartTime;
        private TextView mEndTime;
        private TextView mTvState;
        private LinearLayout mLayout;
        private TextView mTvClass;


        public ViewHolder(View view) {
            mDate = ((TextView) view.findViewById(R.id.tv_waitclass_date));
            mStartTime = ((TextView) view.findViewById(R.id.tv_waitclass_startclass));
            mEndTime = ((TextView) view.findViewById(R.id.tv_waitclass_stopclass));
            mTitle = ((TextView) view.findViewById(R.id.tv_waitclass_title));
            mTeacher = ((TextView) view.findViewById(R.id.tv_waitclass_teachername));
            mProjectName = ((TextView) view.findViewById(R.id.tv_waitclass_projectname));
            mTvState = ((TextView) view.findViewById(R.id.tv_waitclass_state));
            mTvClass = ((TextView) view.findViewById(R.id.tv_waitclass_class));
            mLayout = ((LinearLayout) view.findViewById(R.id.ll_waitclass));
        }
    }

}
