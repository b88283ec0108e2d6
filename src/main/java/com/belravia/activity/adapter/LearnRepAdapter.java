/*
 * Binds each weekly learning-report entry to a row: a title built from the season of class_term
 * and the week number, a date range from the report's start and end times, and an unread label
 * shown only when is_read is 0.
 */
package com.belravia.activity.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.LearnReportBean;
import com.belravia.activity.utils.CommonFunc;

import java.util.List;

public class LearnRepAdapter extends BaseQuickAdapter<LearnReportBean.DataBean, BaseViewHolder> {

    private String text;

    public LearnRepAdapter(int layoutResId, @Nullable List<LearnReportBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, LearnReportBean.DataBean dataBean) {
        int class_term = dataBean.getClass_term();

        // Terms 1 to 4 choose the season prefix; for example term 3 and week 5 give "【秋】 第5周
        // 学情报告".
        if (1 == class_term) {
            text = "【春】 第" + dataBean.getWeek() + "周 学情报告";
        } else if (2 == class_term) {
            text = "【暑】 第" + dataBean.getWeek() + "周 学情报告";
        } else if (3 == class_term) {
            text = "【秋】 第" + dataBean.getWeek() + "周 学情报告";
        } else if (4 == class_term) {
            text = "【寒】 第" + dataBean.getWeek() + "周 学情报告";
        }

        viewHolder.setText(R.id.tv_report_name, text);
        // The start is formatted with getCurrentMillis6 and the end with getMonthAndDay, then
        // joined with a hyphen after the "学情周期：" prefix.
        String startTime = CommonFunc.getCurrentMillis6(dataBean.getReport_start_time());
        String endTime = CommonFunc.getMonthAndDay(dataBean.getReport_end_time());
        viewHolder.setText(R.id.tv_report_date, "学情周期：" + startTime + "-" + endTime);

        if (0 == dataBean.getIs_read()) {
            viewHolder.setVisible(R.id.labelview, true);
        } else if (1 == dataBean.getIs_read()) {
            viewHolder.setVisible(R.id.labelview, false);
        }
    }
}
