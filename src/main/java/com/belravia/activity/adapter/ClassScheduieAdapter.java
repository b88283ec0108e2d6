/*
 * Binds one class-schedule entry per row: the title, a state label with an icon above it, a leave
 * button, and a date line built from the start and end times. Status "3" greys the row and hides
 * the leave button. Otherwise a leave value of "1" picks the leave icon, an orange label and the
 * cancel text. Any other leave value picks the normal icon, with a label set by status "1", "2" or
 * anything else. picState, mState and start_time are fields that each convert call overwrites
 * before it reads them.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.ClassScheduleBean;
import com.belravia.activity.utils.CommonFunc;

import java.util.Date;
import java.util.List;

public class ClassScheduieAdapter extends BaseQuickAdapter<ClassScheduleBean.DataBean.ClassTimeBean.ListBean, BaseViewHolder> {

    private Drawable picState;
    private TextView mState;
    private long start_time;
    public ClassScheduieAdapter(@LayoutRes int layoutResId, @Nullable List<ClassScheduleBean.DataBean.ClassTimeBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, ClassScheduleBean.DataBean.ClassTimeBean.ListBean item) {
        //课表标题
        viewHolder.setText(R.id.tv_classschedule_item_title, item.getTitle());
        //状态
        mState = viewHolder.getView(R.id.tv_classschedule_item_state);
        Context context = viewHolder.itemView.getContext();
        // Status "3" is checked before the leave flag, so such a row gets the finished icon and no
        // leave button even when it is marked as on leave.
        if (item.getStatus().equals("3")){
            viewHolder.setTextColor(R.id.tv_classschedule_item_state, Color.parseColor("#cccccc"));
            viewHolder.setTextColor(R.id.tv_classschedule_item_date, Color.parseColor("#cccccc"));
            viewHolder.setText(R.id.tv_classschedule_item_state, "直播");
            viewHolder.setVisible(R.id.tv_classschedule_item_leave, false);
            picState = context.getResources().getDrawable(R.mipmap.class_living_over);
        }else {
            // addOnClickListener registers the leave button with BaseQuickAdapter, so its taps go
            // to the adapter's item-child click listener rather than being handled here.
            viewHolder.setVisible(R.id.tv_classschedule_item_leave, true).addOnClickListener(R.id.tv_classschedule_item_leave);
            if (item.getIs_leave()!=null&&item.getIs_leave().equals("1")){
                picState = context.getResources().getDrawable(R.mipmap.class_living_leave);
                viewHolder.setText(R.id.tv_classschedule_item_leave, "取消请假").addOnClickListener(R.id.tv_classschedule_item_leave);
                viewHolder.setText(R.id.tv_classschedule_item_state, "请假");
                viewHolder.setTextColor(R.id.tv_classschedule_item_state, Color.parseColor("#f07625"));
            }else {
                picState = context.getResources().getDrawable(R.mipmap.class_living_icon);
                viewHolder.setText(R.id.tv_classschedule_item_leave, "请假");
                if (item.getStatus().equals("1")){
                    viewHolder.setText(R.id.tv_classschedule_item_state, "直播");
                    viewHolder.setTextColor(R.id.tv_classschedule_item_state, Color.parseColor("#333333"));
                }else if (item.getStatus().equals("2")){
                    viewHolder.setText(R.id.tv_classschedule_item_state, "直播中");
                    viewHolder.setTextColor(R.id.tv_classschedule_item_state, Color.parseColor("#333333"));
                }else {
                    viewHolder.setText(R.id.tv_classschedule_item_state, "直播");
                    viewHolder.setTextColor(R.id.tv_classschedule_item_state, Color.parseColor("#cccccc"));
                }

            }
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size here; with empty bounds the icon would not show.
        picState.setBounds(0, 0, picState.getMinimumWidth(), picState.getMinimumHeight());
        // 状态图标显示在文字上方
        mState.setCompoundDrawables(null, picState, null, null);

        //课表时间
        if (item.getStart_time()!=null){
            // Times are in seconds, as the later multiplication by 1000 for Date shows; a missing
            // start time falls back to 0, the Unix epoch.
            start_time = Long.parseLong(item.getStart_time());
        }else {
            start_time = 0L;
        }
        long end_time = Long.parseLong(item.getEnd_time());
        String time = CommonFunc.getCurrentMillis6(start_time);
        Date curDate = new Date(start_time * 1000);
        String week = CommonFunc.getWeekOfDate(curDate);
        String hourAndMin_start = CommonFunc.getHourAndMin(start_time);
        String hourAndMin_end = CommonFunc.getHourAndMin(end_time);
        // The date line joins the day text, the weekday and the start time with no separator, then
        // a dash and the end time.
        viewHolder.setText(R.id.tv_classschedule_item_date, time + week + hourAndMin_start + "-" + hourAndMin_end);
    }
}
