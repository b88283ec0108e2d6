/*
 * Binds each work-list entry to a row showing its date with the weekday appended, its title, a
 * label shown only for new items, and a practice-type label. work_time is read as seconds and
 * converted to milliseconds for formatting.
 */
package com.belravia.activity.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.DayExcBean;
import com.belravia.activity.utils.CommonFunc;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DayExcAdapter extends BaseQuickAdapter<DayExcBean.DataBean.WorkListBean, BaseViewHolder> {
    public DayExcAdapter(int layoutResId, @Nullable List<DayExcBean.DataBean.WorkListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DayExcBean.DataBean.WorkListBean workListBean) {
        // work_time must be a numeric string of epoch seconds. Example: "1500000000" becomes
        // 1500000000000 ms. The pattern prints the month without a leading zero and the day with
        // two digits.
        long time = Long.parseLong(workListBean.getWork_time()) * 1000;
        String format = new SimpleDateFormat("yyyy-M-dd").format(new Date(time));
        Date curDate =  new Date(time);
        String weekOfDate = CommonFunc.getWeekOfDate(curDate);
        baseViewHolder.setText(R.id.tv_reading_date, format+weekOfDate);
        baseViewHolder.setText(R.id.tv_reading_title, workListBean.getWork_name());
        // is_new values other than 0 and 1 leave the label as it was, which matters when rows are
        // recycled.
        if (0 == workListBean.getIs_new()) {
            baseViewHolder.setVisible(R.id.labelview, false);
        } else if (1 == workListBean.getIs_new()) {
            baseViewHolder.setVisible(R.id.labelview, true);
        }

        // Work types other than 1 to 3 leave the type text unchanged.
        if (workListBean.getWork_type()==1){
            baseViewHolder.setText(R.id.tv_hwlist_type,"课前练习");
        }else if (workListBean.getWork_type()==2){
            baseViewHolder.setText(R.id.tv_hwlist_type,"每日一练");
        }else if (workListBean.getWork_type()==3){
            baseViewHolder.setText(R.id.tv_hwlist_type,"语音会话");
        }
    }

}
