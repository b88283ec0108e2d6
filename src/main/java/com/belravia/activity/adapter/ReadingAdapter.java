/*
 * Renders dated reading entries: each row shows the title, the date followed by its weekday, and a
 * "new" icon when the entry's date is today. getView reuses a cached ViewHolder and compares the
 * date, formatted as yyyy年M月d日, with the string from CommonFunc.getCurrentMillis. The icon can
 * only appear if both strings use that same pattern.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravia.R;
import com.belravia.activity.model.ReadingBean;
import com.belravia.activity.utils.CommonFunc;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReadingAdapter extends MyBaseAdapter<ReadingBean.DataBean> {
    private List<ReadingBean.DataBean> list;
    private Context mContext;

    public ReadingAdapter(List<ReadingBean.DataBean> list) {
        super(list);
        this.list = list;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Refreshed on every bind from the parent view.
        mContext = viewGroup.getContext();
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.reading_layout, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ReadingBean.DataBean dataBean = list.get(i);
        viewHolder.tv_reading_title.setText(dataBean.getTitle());
        String current_time = CommonFunc.getCurrentMillis();
        // The date is in seconds; the long literal 1000L keeps the product in long arithmetic, so
        // even an int seconds value above about 2.1 million does not overflow.
        long projecttime = dataBean.getDate() * 1000L;
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年M月d日");
        String project_time = sf.format(new Date(projecttime));
        // This display pattern pads the day but not the month, and the weekday text is appended
        // right after it with no separator.
        SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-M-dd");
        String project_time2 = sf2.format(new Date(projecttime));
        // Exact string match: any other date, past or future, hides the icon, and View.GONE also
        // frees its space in the row.
        if (current_time.equals(project_time)) {
            viewHolder.iv_reading_new.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_reading_new.setVisibility(View.GONE);
        }
        Date date = new Date(projecttime);
        String weekOfDate = CommonFunc.getWeekOfDate(date);
        viewHolder.tv_reading_date.setText(project_time2 + weekOfDate);
        return view;
    }

    public static class ViewHolder {
        private TextView tv_reading_date;
        private TextView tv_reading_title;
        private ImageView iv_reading_new;

        public ViewHolder(View v) {
            tv_reading_date = (TextView) v.findViewById(R.id.tv_reading_date);
            tv_reading_title = (TextView) v.findViewById(R.id.tv_reading_title);
            iv_reading_new = (ImageView) v.findViewById(R.id.iv_reading_new);
        }
    }
}
