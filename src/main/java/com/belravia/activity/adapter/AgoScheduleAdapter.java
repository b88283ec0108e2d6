/*
 * Binds each course entry to a list row that shows its name, a subject icon, and a study-period
 * line. The colour, leading icon and ended badge of that line depend on the state field.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.AgoScheduleBean;
import com.belravia.activity.utils.CommonFunc;
import com.belravia.activity.view.MixtureTextView;

import java.util.List;

/**
 * 已购已报课程
 */

public class AgoScheduleAdapter extends BaseQuickAdapter<AgoScheduleBean.DataBean,BaseViewHolder> {
    /**
     * Icon for the time line; convert picks it again on every bind.
     */
    private Drawable picState;
    private TextView mTime;
    public AgoScheduleAdapter(@LayoutRes int layoutResId, @Nullable List<AgoScheduleBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AgoScheduleBean.DataBean item) {
        baseViewHolder.setVisible(R.id.ll_item,false);
        MixtureTextView textView = (MixtureTextView) baseViewHolder.getView(R.id.tv_learnitem_title);
        //设置填充的文字
        textView.setText(item.getRoom_name());

        baseViewHolder.setVisible(R.id.iv_learnitem_classtype,false);

        //选择科目
        if (item.getSubject().equals("1")){
            // subject must be non-null: "1" maps to examination_01, "2" to examination_03, and any
            // other value, empty included, to examination_02.
            baseViewHolder.setImageResource(R.id.iv_learnitem_subject,R.mipmap.examination_01);

        }else if(item.getSubject().equals("2")){
            baseViewHolder.setImageResource(R.id.iv_learnitem_subject,R.mipmap.examination_03);

        }else {
            baseViewHolder.setImageResource(R.id.iv_learnitem_subject,R.mipmap.examination_02);

        }
        Context context = baseViewHolder.itemView.getContext();
        //设置标题前的小图标
        mTime = (TextView) baseViewHolder.getView(R.id.tv_learnitem_time);
        //如果状态是3，就是已结束，倒计时显示的是灰色
        if (item.getState().equals("3")){

            // State "3" counts as ended and gets grey text, the over icon and the ended badge;
            // every other state gets red text and the during icon.
            picState = context.getResources().getDrawable(R.mipmap.time_tiyan_over);
            mTime.setTextColor(Color.parseColor("#666666"));

            baseViewHolder.setVisible(R.id.iv_learnitem_isover,true);
        }else {
            picState = context.getResources().getDrawable(R.mipmap.time_tiyan_during);

            //设置是否显示已结束
            baseViewHolder.setVisible(R.id.iv_learnitem_isover,false);
            mTime.setTextColor(ContextCompat.getColor(context,R.color.common_red_f86356));
        }
        // Bounds must be set because setCompoundDrawables uses them as given, and a drawable with
        // empty bounds draws nothing.
        picState.setBounds(0, 0, picState.getMinimumWidth(), picState.getMinimumHeight());
        mTime.setCompoundDrawables(picState, null, null, null);


        // Both times are numeric strings parsed as longs, and a non-numeric value throws
        // NumberFormatException. They are shown through CommonFunc.getCurrentMillis5 as a
        // start-to-end period.
        long start_time = Long.parseLong(item.getClass_time_start());
        long end_time = Long.parseLong(item.getClass_time_end());
        baseViewHolder.setText(R.id.tv_learnitem_time,"学习周期："+CommonFunc.getCurrentMillis5(start_time)+"至"+CommonFunc.getCurrentMillis5(end_time));

    }

}
