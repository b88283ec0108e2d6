/*
 * List adapter for replay rows, using the same course items and the same view-recycling pattern as
 * the query list. Besides title, teacher, optional course name and start/end times, it labels the
 * date as today, yesterday or a month-day string. It colors the replay text by whether a replay
 * URL and token are present, and it sets a public/live tag. The ViewHolder records each row's
 * default text colors when the row is inflated. getView restores those colors on rows that are not
 * today, so white text from a recycled today row does not carry over.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.R;
import com.belravia.activity.model.ContentBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReplayAdapter extends MyBaseAdapter<ContentBean.ItemsBean> {

    private Context mContext;
    private List<ContentBean.ItemsBean> mItems;

    public ReplayAdapter(Context context, List<ContentBean.ItemsBean> items) {
        super(items);
        mContext = context;
        mItems = items;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.replay_layout, null);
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
        if (TextUtils.isEmpty(rowDataBean.getCourse())) {
            holder.mProjectName.setVisibility(View.GONE);
        } else {
            holder.mProjectName.setVisibility(View.VISIBLE);
            holder.mProjectName.setText("所属课程:" + rowDataBean.getCourse());
        }

        long currentTime = System.currentTimeMillis(); //当前时间
        // Current time in seconds, for comparing with startTime0 below.
        long now = System.currentTimeMillis() / 1000;
        // The year is included here, unlike the row's date label, so the today check below matches
        // only the same calendar day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M月d日");
        String current_time = simpleDateFormat.format(new Date(currentTime));
        long startTime = rowDataBean.getStart_time(); //上课时间 时间戳
        startTime *= 1000;
        // time begins with the same yyyy-M月d日 text that current_time holds, so contains() is true
        // only when the class falls on today. For example, a class at 09:30 today gives
        // current_time followed by 09:30:00.
        String time = new SimpleDateFormat("yyyy-M月d日HH:mm:ss").format(new Date(startTime));
        String date = new SimpleDateFormat("M月d日").format(new Date(startTime));
        //上课时间
        String startclassTime = new SimpleDateFormat("H:mm").format(new Date(startTime));
        // Formatting to yyyy-MM-dd and parsing back below drops the clock time, so startTime0
        // becomes local midnight of the class day, in seconds.
        String startTimeYMD = new SimpleDateFormat("yyyy-MM-dd").format(new Date(startTime));//上课日期
        holder.mStartTime.setText(startclassTime);
        long endTime = rowDataBean.getEnd_time(); //下课时间
        endTime *= 1000;
        String endclassTime = new SimpleDateFormat("H:mm").format(new Date(endTime));
        holder.mEndTime.setText(endclassTime);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        long startTime0;
        try {
            d = sdf.parse(startTimeYMD);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        startTime0 = d.getTime() / 1000;
        // Seconds from that midnight until now. For a class held yesterday, viewed at 10:00 today,
        // this is 86400 + 36000 = 122400, which falls in the yesterday range checked below.
        long difTime = now - startTime0;
        if (time.contains(current_time)) {
            holder.mDate.setText("今日");
            holder.mDate.setTextColor(Color.WHITE);
            holder.mStartTime.setTextColor(Color.WHITE);
            holder.mEndTime.setTextColor(Color.WHITE);
        } else {
            // Puts back the colors captured when the row was inflated, undoing white text left by
            // a recycled today row.
            holder.mDate.setTextColor(holder.mDefaultDateColor);
            holder.mStartTime.setTextColor(holder.mDefaultStartColor);
            holder.mEndTime.setTextColor(holder.mDefaultEndColor);
            // Only a value above 86400 and up to 172800 shows 昨日 (yesterday); anything else shows
            // the month-day date.
            if (difTime > 86400 && difTime <= 86400 * 2) {
                holder.mDate.setText("昨日");
            } else {
                holder.mDate.setText(date);
            }
        }

        if (rowDataBean.getIs_public() == 0) {
            holder.mTvState.setText("公开课");
            holder.mTvState.setBackgroundResource(R.drawable.public_shape);
            holder.mTvState.setTextColor(Color.rgb(123, 207, 253));
        } else {
            holder.mTvState.setText("直播");
            holder.mTvState.setBackgroundResource(R.drawable.live_shape);
        }

        // Replay text is green when both the URL and the token are non-null, and grey otherwise.
        // An empty but non-null token still counts here.
        if (rowDataBean.getReplay_url() != null && rowDataBean.getReplay_token() != null) {

            if (rowDataBean.getReplay_url() != null && rowDataBean.getReplay_token() != null) {
                holder.mReplay.setTextColor(Color.rgb(35, 171, 56));
            }

        } else {
            holder.mReplay.setTextColor(Color.GRAY);
        }
        //背景颜色
        holder.mLayout.setBackgroundColor(Color.rgb(237, 237, 237));
        // Runs after the earlier is_public block, so this mapping decides the final tag: 1 shows
        // public class in blue, any other value shows live in pink.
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

    public static class ViewHolder {
        private TextView mDate;
        private TextView mTitle;
        private TextView mTeacher;
        private TextView mProjectName;
        private TextView mStartTime;
        private TextView mEndTime;
        private TextView mTvState;
        private TextView mReplay;
        private LinearLayout mLayout;
        /**
         * Colors read from the newly inflated layout, before getView changes them; they serve as
         * the reset values for rows that are not today.
         */
        private ColorStateList mDefaultDateColor;
        private ColorStateList mDefaultStartColor;
        private ColorStateList mDefaultEndColor;

        public ViewHolder(View view) {
            mDate = ((TextView) view.findViewById(R.id.tv_replay_date));
            mStartTime = ((TextView) view.findViewById(R.id.tv_replay_startclass));
            mEndTime = ((TextView) view.findViewById(R.id.tv_replay_stopclass));
            mTitle = ((TextView) view.findViewById(R.id.tv_replay_title));
            mTeacher = ((TextView) view.findViewById(R.id.tv_replay_teachername));
            mProjectName = ((TextView) view.findViewById(R.id.tv_replay_projectname));
            mTvState = ((TextView) view.findViewById(R.id.tv_replay_state));
            mReplay = ((TextView) view.findViewById(R.id.textView2));
            mLayout = ((LinearLayout) view.findViewById(R.id.ll_replay));
            mDefaultDateColor = mDate.getTextColors();
            mDefaultStartColor = mStartTime.getTextColors();
            mDefaultEndColor = mEndTime.getTextColors();
        }
    }


}
