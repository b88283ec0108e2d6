/*
 * Shows two kinds of report notices in one list: for each row, getView sets the time and title,
 * then picks learning-report or class-report wording from the item's ptype. ptype 4 is the
 * learning report, and every other value is treated as a class report. Both branches read from
 * getInfo(), so each item needs a non-null info object.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravia.R;
import com.belravia.activity.model.ReportBean;
import com.belravia.activity.utils.CommonFunc;

import java.util.List;

/**
 * 学情报告、随堂报告
 */
public class ReportAdapter extends MyBaseAdapter<ReportBean.ItemsBean> {
    /**
     * Refreshed from the parent on every getView and used for inflation.
     */
    private Context mContext;
    private List<ReportBean.ItemsBean> mData;

    public ReportAdapter(List<ReportBean.ItemsBean> mData) {
        super(mData);
        this.mData = mData;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        mContext = viewGroup.getContext();
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.report_layout, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ReportBean.ItemsBean itemsBean = mData.get(i);
        // Addtime is in seconds; the 1000L literal makes the millisecond product long, so it
        // cannot overflow int.
        viewHolder.mTime.setText(CommonFunc.getCurrentMillis3(itemsBean.getAddtime()*1000L));
        viewHolder.mTitle.setText(itemsBean.getTitle());
        // Each branch sets all four text fields, so a recycled row never keeps text from the other
        // kind of report.
        if (itemsBean.getPtype() == 4) {//学情报告
            viewHolder.mContent.setText(itemsBean.getInfo().getStudent_name() + "同学，你有1份学情报告生成，请查看~");
            viewHolder.mItem1.setText("班级名称：" + itemsBean.getInfo().getNew_class_name());
            viewHolder.mItem2.setText("科目：" + itemsBean.getInfo().getSubject());
            // The period is shown as start, "至", end, using both values as received with no date
            // formatting.
            viewHolder.mItem3.setText("学情周期：" + itemsBean.getInfo().getLearning_start_time() + "至" + itemsBean.getInfo().getLearning_end_time());
            viewHolder.mPtype.setText("点击前往查看学情报告");
        } else {//随堂报告
            viewHolder.mContent.setText(itemsBean.getInfo().getStudent_name() + "同学，你有1份随堂报告生成，请查看~");
            viewHolder.mItem1.setText("课次名称：" + itemsBean.getInfo().getClass_time_name());
            viewHolder.mItem2.setText("上课日期：" + itemsBean.getInfo().getClass_time_start());
            viewHolder.mItem3.setText("授课老师：" + itemsBean.getInfo().getTeacher_name());
            viewHolder.mPtype.setText("点击前往查看随堂报告");
        }
        return view;
    }

    /**
     * Caches the seven text views at inflation so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        private TextView mTitle;
        private TextView mTime;
        private TextView mContent;
        private TextView mItem1;
        private TextView mItem2;
        private TextView mItem3;
        private TextView mPtype;
        public ViewHolder(View v) {
            mTitle = (TextView) v.findViewById(R.id.report_title);
            mTime = (TextView) v.findViewById(R.id.report_time);
            mContent = (TextView) v.findViewById(R.id.report_content);
            mItem1 = (TextView) v.findViewById(R.id.report_item1);
            mItem2 = (TextView) v.findViewById(R.id.report_item2);
            mItem3 = (TextView) v.findViewById(R.id.report_item3);
            mPtype = (TextView) v.findViewById(R.id.tv_report_tpye);
        }
    }
}
