/*
 * Renders a three-step timeline for one trial lesson (handout, live class, in-class report) and
 * picks the step from the row's layout position: 0, 1, or anything else. convert first sets the
 * connector lines and the header label, tints the header through setTab when the lesson is live,
 * upcoming or has a report, then resets the dot, state labels and button to their defaults. After
 * that it fills in the step's title, subtitle and status. convert assigns the context and textView
 * fields before setTab reads them.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.TiyanInfoBean;
import com.belravia.activity.utils.CommonFunc;

import java.util.List;

public class TiyanInfoAdapter extends BaseQuickAdapter<TiyanInfoBean, BaseViewHolder> {
    private Drawable picState;
    private Context context;
    private TextView textView;

    public TiyanInfoAdapter(@LayoutRes int layoutResId, @Nullable List<TiyanInfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TiyanInfoBean item) {
        // Every row reads the same nested base info, which is used for the handout URL, start time
        // and replay links.
        TiyanInfoBean.DataBean.BaseInfoBean baseInfo = item.getData().getBase_info();
        helper.addOnClickListener(R.id.bt);

        // The layout position is used as the step index, so position 2 is treated as the last
        // step.
        int position = helper.getLayoutPosition();
        context = helper.itemView.getContext();

        textView = ((TextView) helper.getView(R.id.tv_item_state));
        View view_top = helper.getView(R.id.view_top);
        View view_bottom = helper.getView(R.id.view_bottom2);
        // Hides the connector above the first dot and below the last, and shows it elsewhere.
        if (position == 0) {
            view_top.setVisibility(View.INVISIBLE);
        } else {
            view_top.setVisibility(View.VISIBLE);
        }
        // Only position 2 hides the lower connector, so rows at any later position would still
        // show it.
        if (position == 2) {
            view_bottom.setVisibility(View.INVISIBLE);
        } else {
            view_bottom.setVisibility(View.VISIBLE);
        }

        // The stage header label appears on the first row only.
        if (position == 0) {
            helper.setVisible(R.id.tv_item_state, true);
            helper.setText(R.id.tv_item_state, "直播课堂阶段");
        } else {
            helper.setVisible(R.id.tv_item_state, false);
        }
        // setTab runs when the class is upcoming (2), live (3), or a report exists. It tints the
        // header green and adds an icon.
        if (3 == item.getData().getClass_time_state() || 2 == item.getData().getClass_time_state()
                || item.getData().getHas_student_report() == 1) {
            setTab(helper);
        }
        // Resets every status view to its default look before the step branches, because recycled
        // rows would otherwise keep an earlier step's button, labels or dot.
        helper.setVisible(R.id.tv_living_state, false);
        helper.setVisible(R.id.bt, false);
        // Default button look is green text on the unchecked shape. The live state and a
        // highlighted report switch it to white text on button_shape.
        helper.setTextColor(R.id.bt, ContextCompat.getColor(context, R.color.greenline_30b282));
        helper.setBackgroundRes(R.id.bt, R.drawable.home_grade_unchecked_shape);
        helper.setVisible(R.id.bt, false);
        helper.setVisible(R.id.tv_state, false);
        helper.setBackgroundRes(R.id.iv_dot, R.drawable.dot_gray);
        helper.setBackgroundColor(R.id.tv_living_state, Color.WHITE);
        if (position == 0) {
            helper.setText(R.id.tv_title, "课前讲义");
            helper.setText(R.id.tv_subtitle, "提前预习，效果更佳");
            // A missing file_url and the literal string "null" both mean no handout has been
            // published.
            if (baseInfo.getFile_url() == null || baseInfo.getFile_url().equals("null")) {
                helper.setVisible(R.id.tv_state, true);
                helper.setText(R.id.tv_state, "暂未发布讲义");
                helper.setTextColor(R.id.tv_state, Color.parseColor("#999999"));
            } else {
                helper.setVisible(R.id.bt, true);
                helper.setText(R.id.bt, "查看讲义");
            }
        } else if (position == 1) {
            helper.setText(R.id.tv_title, "直播课");
            helper.setText(R.id.tv_subtitle, "高关注，强互动");
            // Class-time state codes: 1 means not started, 2 shows the start time in red, 3 is
            // live with a filled button and a green dot, and 4 is ended.
            if (1 == item.getData().getClass_time_state()) {
                helper.setVisible(R.id.tv_state, true);
                helper.setText(R.id.tv_state, "未开课");
                helper.setTextColor(R.id.tv_state, Color.parseColor("#999999"));
            } else if (2 == item.getData().getClass_time_state()) {
                helper.setVisible(R.id.tv_state, true);
                helper.setVisible(R.id.tv_living_state, true);
                helper.setText(R.id.tv_living_state, "即将开课");
                helper.setText(R.id.tv_state, CommonFunc.getCurrentMillis8(Long.parseLong(baseInfo.getStart_time())) + "开课");
                helper.setTextColor(R.id.tv_living_state, ContextCompat.getColor(context, R.color.common_red_f86356));
                helper.setTextColor(R.id.tv_state, ContextCompat.getColor(context, R.color.common_red_f86356));
            } else if (3 == item.getData().getClass_time_state()) {
                helper.setVisible(R.id.tv_living_state, true);
                helper.setVisible(R.id.bt, true);
                helper.setText(R.id.bt, "去上课");
                helper.setTextColor(R.id.bt, Color.parseColor("#ffffff"));
                helper.setBackgroundRes(R.id.bt, R.drawable.button_shape);
                helper.setText(R.id.tv_living_state, "正在直播中");
                helper.setBackgroundColor(R.id.tv_living_state, ContextCompat.getColor(context, R.color.common_red_f86356));
                helper.setTextColor(R.id.tv_living_state, Color.parseColor("#ffffff"));
                helper.setBackgroundRes(R.id.iv_dot, R.drawable.dot_green);
            } else if (4 == item.getData().getClass_time_state()) {
                // The same replay rule as the list row: channel 1 needs an eeo_url longer than 7
                // characters and channel 2 a replay_url longer than 7. Otherwise "稍后可看回放" is shown
                // instead of a button.
                if (baseInfo.getClass_channel() == 1 && baseInfo.getEeo_url().length() > 7 ||
                        baseInfo.getClass_channel() == 2 && baseInfo.getReplay_url().length() > 7) {
                    helper.setVisible(R.id.tv_living_state, true);
                    helper.setVisible(R.id.bt, true);
                    helper.setText(R.id.bt, "回放视频");
                    helper.setText(R.id.tv_living_state, "有回放");
                    helper.setTextColor(R.id.tv_living_state, ContextCompat.getColor(context, R.color.common_red_f86356));
                } else {
                    helper.setVisible(R.id.tv_state, true);
                    helper.setVisible(R.id.tv_living_state, true);
                    helper.setText(R.id.tv_living_state, "已结束");
                    helper.setTextColor(R.id.tv_living_state, ContextCompat.getColor(context, R.color.common_red_f86356));
                    helper.setText(R.id.tv_state, "稍后可看回放");
                    helper.setTextColor(R.id.tv_state, Color.parseColor("#999999"));
                }
            }
        } else {
            helper.setText(R.id.tv_title, "随堂报告");
            helper.setText(R.id.tv_subtitle, "记录课堂学习数据");

            // Report flag 0 shows the publish-later note and 1 shows the button. Any other value
            // leaves the reset defaults in place.
            if (item.getData().getHas_student_report() == 0) {
                helper.setVisible(R.id.tv_state, true);
                helper.setText(R.id.tv_state, "课程结束后发布");
                helper.setTextColor(R.id.tv_state, Color.parseColor("#999999"));
            } else if (item.getData().getHas_student_report() == 1) {
                helper.setVisible(R.id.bt, true);
                helper.setText(R.id.bt, "查看报告");
                // Only a highlighted report gets the green dot and the filled white-text button.
                if (1 == item.getData().getReport_bright()) {
                    helper.setBackgroundRes(R.id.iv_dot, R.drawable.dot_green);
                    helper.setTextColor(R.id.bt, Color.parseColor("#ffffff"));
                    helper.setBackgroundRes(R.id.bt, R.drawable.button_shape);
                }
            }
        }
    }

    /**
     * Relies on convert having already set context and textView for this row. setBounds is needed
     * because setCompoundDrawables uses the drawable's current bounds.
     */
    private void setTab(BaseViewHolder helper) {
        helper.setTextColor(R.id.tv_item_state, ContextCompat.getColor(context, R.color.greenline_30b282));
        picState = context.getResources().getDrawable(R.mipmap.header_scheduledetail);
        picState.setBounds(0, 0, picState.getMinimumWidth(), picState.getMinimumHeight());
        textView.setCompoundDrawables(picState, null, null, null);
    }
}
