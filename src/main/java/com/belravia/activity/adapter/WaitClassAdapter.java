/*
 * Fills each row of a list of scheduled classes from one ContentBean.ItemsBean: title, teacher,
 * optional course name, start and end clock times, a date badge, a public/live tag and a class
 * status. getView inflates a row only when no recycled view is given, and otherwise reuses the
 * ViewHolder stored in that view's tag. Because rows are reused, each colour or visibility that
 * one branch sets is also set in the opposite branch, which clears what a previous item left
 * behind. Times arrive from the server in seconds and are turned into milliseconds before
 * formatting.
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

public class WaitClassAdapter extends MyBaseAdapter<ContentBean.ItemsBean> {
    /**
     * The same list object is handed to the superclass constructor, and getView reads rows through
     * this reference.
     */
    private List<ContentBean.ItemsBean> mItems;
    private Context mContext;


    public WaitClassAdapter(Context mContext, List<ContentBean.ItemsBean> mItems) {
        super(mItems);
        this.mContext = mContext;
        this.mItems = mItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.waitclass_layout, null);
            viewHolder = new ViewHolder(convertView);
            // The holder is cached on the row so that a recycled row skips the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ContentBean.ItemsBean itemsBean = mItems.get(position);
        viewHolder.mTitle.setText(itemsBean.getTitle());

        //给出老师的数据
        viewHolder.mTeacher.setText(itemsBean.getReal_name() + "老师");

        // TextUtils.isEmpty treats null and "" alike, so either one hides the course line instead
        // of showing the bare prefix.
        if (TextUtils.isEmpty(itemsBean.getCourse())) {
            viewHolder.mProjectName.setVisibility(View.GONE);
        } else {
            viewHolder.mProjectName.setVisibility(View.VISIBLE);
            viewHolder.mProjectName.setText("所属课程:" + itemsBean.getCourse());
        }

        // Today's date uses the same M月d日 pattern as the start date below, so whether a class is
        // today is decided by string equality of month and day.
        long current = System.currentTimeMillis();
        SimpleDateFormat sdfc = new SimpleDateFormat("M月d日");
        String stimeTo = sdfc.format(new Date(current));

        //格式化得到开始时间的日期，计算时，时间戳为毫秒级，而后台为秒级需要*1000
        long startTime = itemsBean.getStart_time()*1000L;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M月d日HH:mm:ss");
        String stime = sdf.format(new Date(startTime));
        SimpleDateFormat sdfs = new SimpleDateFormat("M月d日");
        String stimes = sdfs.format(new Date(startTime));

        //格式化得到开始上课的时间 H:mm
        SimpleDateFormat sdfb = new SimpleDateFormat("H:mm");
        // The 1000L factor makes the product a long, so 1500000000 seconds becomes 1500000000000
        // ms. H:mm prints the hour without a leading zero, giving 9:05 rather than 09:05.
        String sb = sdfb.format(new Date(startTime));

        viewHolder.mStartTime.setText(sb);


        //格式化得到结束上课的时间
        long endTime = itemsBean.getEnd_time()*1000L;
        SimpleDateFormat sdfe = new SimpleDateFormat("H:mm");
        String se = sdfe.format(new Date(endTime));
        viewHolder.mEndTime.setText(se);


        //判断是否是今日，如果是today就显示今日，如果不是则显示日期
        if (stimes.equals(stimeTo)) {
            // Rows for today get white text on a yellow-orange band. The else branch restores
            // black and grey text on light grey, so a recycled row never keeps the highlight.
            viewHolder.mDate.setText("今日");
            viewHolder.mDate.setTextColor(Color.WHITE);
            viewHolder.mStartTime.setTextColor(Color.WHITE);
            viewHolder.mEndTime.setTextColor(Color.WHITE);
            viewHolder.mLayout.setBackgroundColor(Color.rgb(253, 184, 1));
        } else {
            viewHolder.mDate.setText(stimes);
            viewHolder.mDate.setTextColor(Color.BLACK);
            viewHolder.mStartTime.setTextColor(Color.rgb(130, 130, 130));
            viewHolder.mEndTime.setTextColor(Color.rgb(130, 130, 130));
            viewHolder.mLayout.setBackgroundColor(Color.rgb(237, 237, 237));
        }

        //根据服务端的数据来设置上面标识，是公开还是直播
        if (itemsBean.getIs_public() == 1) {
            // Only the value 1 counts as public. Any other value, including 0, is shown as a live
            // class with the pink style.
            viewHolder.mTvState.setText("公开课");
            viewHolder.mTvState.setBackgroundResource(R.drawable.public_shape);
            viewHolder.mTvState.setTextColor(Color.rgb(123,207,253));
        } else {
            viewHolder.mTvState.setText("直播");
            viewHolder.mTvState.setTextColor(Color.rgb(252,168,187));

            viewHolder.mTvState.setBackgroundResource(R.drawable.live_shape);
        }


        //根据服务端返回的数据判断，当下的状态，是上课，还是已结束，还是未开课
        if (itemsBean.getStatus() == 2) {  //正在上课
            viewHolder.mTvClass.setText("正在上课");
            viewHolder.mTvClass.setTextColor(Color.rgb(73, 184, 73));
        } else if (itemsBean.getStatus() == 3) {
            viewHolder.mTvClass.setText("已结束");

            //如果没有回放，直接显示已结束，灰色；如果有回放就显示，绿色
            boolean replay = !(itemsBean.getReplay_url() != null && !TextUtils.isEmpty(itemsBean.getReplay_token()));

            // replay is true when there is no playback, which means the URL is null or the token
            // is null or empty. A finished class with both a URL and a token turns green, and the
            // else-if below tests exactly that again.
            if (replay) {   //没有回放，设置灰色
                viewHolder.mTvClass.setTextColor(Color.GRAY);
            } else if (itemsBean.getReplay_url() != null && !itemsBean.getReplay_token().equals("")) {
                viewHolder.mTvClass.setTextColor(Color.rgb(35, 171, 56));
            }
        } else if (itemsBean.getStatus() == 1) {
            viewHolder.mTvClass.setText("未开课");
            viewHolder.mTvClass.setTextColor(Color.GRAY);
        }


        return convertView;
    }


    /**
     * Holds the nine child views of one inflated row, each looked up once in the constructor.
     */
    public static class ViewHolder {
        private TextView mDate;
        private TextView mStartTime;
        private TextView mEndTime;
        private TextView mTitle;
        private TextView mTeacher;
        private TextView mProjectName;
        private TextView mTvState;
        private TextView mTvClass;
        private LinearLayout mLayout;

        public ViewHolder(View view) {
            mDate = (TextView) view.findViewById(R.id.tv_waitclass_date);
            mStartTime = (TextView) view.findViewById(R.id.tv_waitclass_startclass);
            mEndTime = (TextView) view.findViewById(R.id.tv_waitclass_stopclass);
            mTitle = (TextView) view.findViewById(R.id.tv_waitclass_title);
            mTeacher = (TextView) view.findViewById(R.id.tv_waitclass_teachername);
            mProjectName = (TextView) view.findViewById(R.id.tv_waitclass_projectname);
            mTvState = (TextView) view.findViewById(R.id.tv_waitclass_state);
            mTvClass = (TextView) view.findViewById(R.id.tv_waitclass_class);
            mLayout = (LinearLayout) view.findViewById(R.id.ll_waitclass);
        }
    }
}
