/*
 * Binds each trial-lesson entry to a list row. convert sets the title, a fixed course-type icon, a
 * subject icon picked from the subject code, and a live-time line built from the start and end
 * timestamps. When the hidden flag is 1, the detail block is hidden, a finished marker is shown
 * and the time text turns grey. Otherwise the block is shown and setImportantNotice styles the two
 * highlight tags and the action button. convert assigns the context field before
 * setImportantNotice reads it, and each branch picks picState before the shared time-line code
 * uses it.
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
import com.belravia.activity.model.TiyanBean;
import com.belravia.activity.utils.CommonFunc;
import com.belravia.activity.view.MixtureTextView;

import java.util.List;

public class TiyanAdapter extends BaseQuickAdapter<TiyanBean.DataBean, BaseViewHolder> {

    /**
     * These three fields hold values only for the row currently being bound, and every convert
     * call overwrites them.
     */
    private TextView mTime;
    private Drawable picState;
    private Context context;

    public TiyanAdapter(@LayoutRes int layoutResId, @Nullable List<TiyanBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TiyanBean.DataBean item) {
        // Registers the action button for the adapter's child-click callback on every row, so taps
        // reach the listener even when the button is drawn in its grey state.
        helper.addOnClickListener(R.id.bt_learnitem);
        //设置标题
        MixtureTextView textView = (MixtureTextView) helper.getView(R.id.tv_learnitem_title);
        textView.setText(item.getTitle());
        //课程分类
        helper.setVisible(R.id.iv_learnitem_classtype, true);
        helper.setImageResource(R.id.iv_learnitem_classtype, R.mipmap.tiyanke_icon);
        //科目分类
        if (item.getSubject().equals("1")) {
            helper.setImageResource(R.id.iv_learnitem_subject, R.mipmap.examination_01);
        } else if (item.getSubject().equals("2")) {
            helper.setImageResource(R.id.iv_learnitem_subject, R.mipmap.examination_03);
        } else {
            helper.setImageResource(R.id.iv_learnitem_subject, R.mipmap.examination_02);
        }

        // Must be set before setImportantNotice and the drawable lookups below, which both read
        // this field.
        context = helper.itemView.getContext();
        //是否隐藏
        if (item.getHidden_task() == 1) {
            //隐藏
            helper.setVisible(R.id.ll_item, false);
            helper.setVisible(R.id.iv_learnitem_isover, true);
            // Each branch picks the icon for the time line, so picState is never stale when it is
            // used below.
            picState = context.getResources().getDrawable(R.mipmap.time_tiyan_over);
            helper.setTextColor(R.id.tv_learnitem_time, Color.parseColor("#999999"));
        } else {
            //显示
            helper.setVisible(R.id.ll_item, true);
            helper.setVisible(R.id.iv_learnitem_isover, false);
            helper.setTextColor(R.id.tv_learnitem_time, ContextCompat.getColor(context, R.color.common_red_f86356));
            //设置标题
            helper.setText(R.id.tv_learnitem_classname, item.getTitle());

            // 隐藏第三个状态标签
            helper.setVisible(R.id.tv_learnitem_3, false);
            helper.setVisible(R.id.view3, false);

            // Called only for visible rows, so hidden rows keep their tags and button unstyled.
            setImportantNotice(helper, item);

            picState = context.getResources().getDrawable(R.mipmap.time_tiyan_during);

        }
        //设置时间
        mTime = (TextView) helper.getView(R.id.tv_learnitem_time);
        // setCompoundDrawables draws with the drawable's existing bounds, so without this the icon
        // would have zero size and not appear.
        picState.setBounds(0, 0, picState.getMinimumWidth(), picState.getMinimumHeight());
        mTime.setCompoundDrawables(picState, null, null, null);
        // Both timestamps must be numeric strings, because Long.parseLong throws
        // NumberFormatException otherwise.
        long start_time = Long.parseLong(item.getStart_time());
        long end_time = Long.parseLong(item.getEnd_time());
        String time = CommonFunc.getCurrentMillis2(start_time);
        String hourAndMin_start = CommonFunc.getHourAndMin(start_time);
        String hourAndMin_end = CommonFunc.getHourAndMin(end_time);
        // Produces "直播时间：" + date + " " + start hour:minute + "-" + end hour:minute, replacing any
        // text set earlier on this view.
        helper.setText(R.id.tv_learnitem_time, "直播时间：" + time + " " + hourAndMin_start + "-" + hourAndMin_end);

    }

    /**
     * Both tags are first reset to grey unselected, because rows are recycled and a highlight from
     * an earlier item would otherwise remain. If class_time_bright is 1 it takes precedence, and
     * report_bright is checked only when it is not.
     */
    private void setImportantNotice(BaseViewHolder helper, TiyanBean.DataBean item) {
        // 课时高关注 报告
        helper.setTextColor(R.id.tv_learnitem_2, Color.parseColor("#999999"));
        helper.setBackgroundRes(R.id.tv_learnitem_2, R.drawable.learn_service_unselect);

        helper.setTextColor(R.id.tv_learnitem_4, Color.parseColor("#999999"));
        helper.setBackgroundRes(R.id.tv_learnitem_4, R.drawable.learn_service_unselect);
        if (item.getClass_time_bright() == 1) {
            //高关注
            helper.setTextColor(R.id.tv_learnitem_2, ContextCompat.getColor(context, R.color.greenline_30b282));
            helper.setBackgroundRes(R.id.tv_learnitem_2, R.drawable.learn_service_select);
            helper.setText(R.id.tv_learnitem_subtitle, "高关注，强互动");
            // Default button text, which stays in place for any class-time state other than 1 to
            // 4.
            helper.setText(R.id.bt_learnitem, "去上课");

            if (1 == item.getClass_time_state()) {
                helper.setText(R.id.bt_learnitem, "未开课");
                helper.setBackgroundRes(R.id.bt_learnitem, R.drawable.bg_identify_code_press);
            } else if (2 == item.getClass_time_state()) {
                // State 2 shows the formatted start time followed by "开课" on a grey background.
                helper.setText(R.id.bt_learnitem, CommonFunc.getCurrentMillis8(Long.parseLong(item.getStart_time())) + "开课");
                helper.setBackgroundRes(R.id.bt_learnitem, R.drawable.bg_identify_code_press);
            } else if (3 == item.getClass_time_state()) {
                helper.setText(R.id.bt_learnitem, "去上课");
                helper.setBackgroundRes(R.id.bt_learnitem, R.drawable.button_shape);
                helper.addOnClickListener(R.id.bt_learnitem);
            } else if (4 == item.getClass_time_state()) {
                // && binds tighter than ||, so replay is offered for channel 1 with an eeo_url
                // longer than 7 characters, or for channel 2 with a replay_url longer than 7. For
                // example, channel 2 with an empty replay_url shows "稍后可看回放".
                if (item.getClass_channel() == 1 && item.getEeo_url().length() > 7 ||
                        item.getClass_channel() == 2 && item.getReplay_url().length() > 7) {
                    helper.setText(R.id.bt_learnitem, "回放视频");
                    helper.setBackgroundRes(R.id.bt_learnitem, R.drawable.button_shape);
                    helper.addOnClickListener(R.id.bt_learnitem);
                } else {
                    helper.setText(R.id.bt_learnitem, "稍后可看回放");
                    helper.setBackgroundRes(R.id.bt_learnitem, R.drawable.bg_identify_code_press);
                }
            }
        } else if (item.getReport_bright() == 1) {
            //报告
            helper.setTextColor(R.id.tv_learnitem_4, ContextCompat.getColor(context, R.color.greenline_30b282));
            helper.setBackgroundRes(R.id.tv_learnitem_4, R.drawable.learn_service_select);
            helper.setText(R.id.tv_learnitem_subtitle, "记录课堂学习数据");
            // A null report or the literal string "[]" both count as unpublished.
            if (item.getStudent_report() == null || item.getStudent_report().equals("[]")) {
                //未发布
                helper.setText(R.id.bt_learnitem, "课程结束后发布");
                helper.setBackgroundRes(R.id.bt_learnitem, R.drawable.bg_identify_code_press);
            } else {
                helper.setText(R.id.bt_learnitem, "查看报告");
                helper.setBackgroundRes(R.id.bt_learnitem, R.drawable.button_shape);
                helper.addOnClickListener(R.id.bt_learnitem);
            }
        }

    }
}
