/*
 * Binds a homework list row with its date and weekday, its name and a label for its work type.
 */
package com.belravia.activity.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.HwListBean;
import com.belravia.activity.utils.CommonFunc;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HwStateAdapter extends BaseQuickAdapter<HwListBean.DataBeanX.DataBean, BaseViewHolder> {

        public HwStateAdapter(@LayoutRes int layoutResId, @Nullable List<HwListBean.DataBeanX.DataBean> data) {
                super(layoutResId, data);

        }

        /**
         * work_time is a string of seconds, multiplied by 1000 to build a Date, and a non-numeric
         * value throws. The pattern prints the month unpadded and the day padded to two digits.
         * CommonFunc's weekday text is appended with no separator.
         */
        @Override
        protected void convert(BaseViewHolder helper, HwListBean.DataBeanX.DataBean item) {
                //作业时间转为毫秒
                long time=Long.parseLong(item.getWork_time())*1000;
                //格式化日期并判断属于周几
                String format1 = new SimpleDateFormat("yyyy-M-dd").format(new Date(time));
                Date date=new Date(time);
                String weekOfDate = CommonFunc.getWeekOfDate(date);
                //填充
                helper.setText(R.id.tv_reading_date,format1+weekOfDate);
                // 填充
                helper.setText(R.id.tv_reading_title,item.getWork_name());
                //作业类型
                if(item.getWork_type()==1){
                        // Types 1, 2 and 3 each get a label; any other type sets nothing, so a
                        // recycled row keeps its previous label.
                        helper.setText(R.id.tv_hwlist_type,"课前练习");
                }else if(item.getWork_type()==2){
                        helper.setText(R.id.tv_hwlist_type,"每日一练");
                }else if(item.getWork_type()==3){
                        helper.setText(R.id.tv_hwlist_type,"语音会话");
                }
        }

}
