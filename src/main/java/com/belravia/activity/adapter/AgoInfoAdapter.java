/*
 * Binds each entry of a course's class-time list to one timeline row. The row's position, not its
 * data, picks the role: row 0 is the pre-class handout, row 1 the live class, and row 2 or later
 * the daily practice. Each bind first resets the button, the status texts and the dot to a neutral
 * default. A branch on class_time_state or day_work_state then turns the needed parts back on.
 * setTab restyles the row's stage header and reads the context and textView fields, so it only
 * works after convert has set them for the same row.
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
import com.belravia.activity.model.AgoInfoBean;
import com.belravia.activity.utils.CommonFunc;

import java.util.List;

public class AgoInfoAdapter extends BaseQuickAdapter<AgoInfoBean.DataBean.ClassTimeListBean,BaseViewHolder> {

    /**
     * Context of the row being bound; convert reassigns it on every call and setTab reads it
     * afterwards.
     */
    private Context context;

    /**
     * Icon drawable loaded in setTab; it is read only within that one call.
     */
    private Drawable picState;
    /**
     * Stage header of the row being bound; setTab draws its icon into this view, so convert must
     * refresh it before setTab runs.
     */
    private TextView textView;

    public AgoInfoAdapter(@LayoutRes int layoutResId, @Nullable List<AgoInfoBean.DataBean.ClassTimeListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AgoInfoBean.DataBean.ClassTimeListBean item) {
        // Registered on every bind so that taps on the button reach the adapter's item-child click
        // listener rather than the whole-row click.
        baseViewHolder.addOnClickListener(R.id.bt);


        // The layout position decides which of the three fixed roles this row plays; the entry's
        // own fields never choose the role.
        int currentPosition = baseViewHolder.getLayoutPosition();
        context = baseViewHolder.itemView.getContext();

        textView = (TextView) baseViewHolder.getView(R.id.tv_item_state);
        // Trace of the connectors below: row 0 hides its top line and row 1 hides its bottom line,
        // which joins rows 0 and 1 into one group; row 2 hides both lines and stands alone.
        View vTop = baseViewHolder.getView(R.id.view_top);
        View vBottom = baseViewHolder.getView(R.id.view_bottom2);

        //如果是第一个或者第三个
        if ( (currentPosition == 0) || (currentPosition == 2)){
            vTop.setVisibility(View.INVISIBLE);
        } else {
            vTop.setVisibility(View.VISIBLE);
        }
        //如果是第二个或者第三个
        if ((currentPosition == 1) || (currentPosition == 2)){
            vBottom.setVisibility(View.INVISIBLE);
        } else {
            vBottom.setVisibility(View.VISIBLE);
        }
        // Only rows 0 and 2 start a stage, so only they show header text: the live classroom stage
        // on row 0 and the after-class stage on row 2.
        if (currentPosition == 0){
            baseViewHolder.setVisible(R.id.tv_item_state,true);
            baseViewHolder.setText(R.id.tv_item_state,"直播课堂阶段");
        }else if (currentPosition == 2){
            baseViewHolder.setVisible(R.id.tv_item_state,true);
            baseViewHolder.setText(R.id.tv_item_state,"课后落实阶段");
        }else {
            baseViewHolder.setVisible(R.id.tv_item_state,false);
        }

        // A class_time_state of 3 also marks the header through setTab. This check runs before the
        // role branches, so it applies to whichever row carries that state.
        if (3 == item.getClass_time_state()){
            //设置tab
            setTab(baseViewHolder);
        }
        // Recycled row views keep the previous row's settings, so every state-dependent view is
        // switched off and restyled to its default here before the branches below enable what they
        // need.
        baseViewHolder.setVisible(R.id.tv_living_state, false);

        baseViewHolder.setVisible(R.id.bt, false);
        baseViewHolder.setTextColor(R.id.bt, ContextCompat.getColor(context,R.color.greenline_30b282));
        baseViewHolder.setBackgroundRes(R.id.bt, R.drawable.home_grade_unchecked_shape);

        baseViewHolder.setVisible(R.id.bt, false);
        baseViewHolder.setVisible(R.id.tv_state,false);

        //设置正在直播的默认为灰色点
        baseViewHolder.setBackgroundRes(R.id.iv_dot,R.drawable.dot_gray);
        // The white background undoes the red fill that the live-now state puts on this label.
        baseViewHolder.setBackgroundColor(R.id.tv_living_state,0xffffffff);

        // Row 0 shows the handout button only when file_url is present; a null value or the
        // literal text "null" shows the grey not-yet-published text instead.
        if (currentPosition == 0){
            baseViewHolder.setText(R.id.tv_title,"课前讲义");
            baseViewHolder.setText(R.id.tv_subtitle,"提前预习，效果更佳");

            //如果file_url是null
            if (item.getFile_url()==null || item.getFile_url().equals("null") ){
                baseViewHolder.setVisible(R.id.tv_state,true);
                baseViewHolder.setText(R.id.tv_state,"暂未发布讲义");
                baseViewHolder.setTextColor(R.id.tv_state, Color.parseColor("#999999"));
            }else {
                baseViewHolder.setVisible(R.id.bt, true);
                baseViewHolder.setText(R.id.bt,"查看讲义");
            }
        }else if (currentPosition == 1){
            // Row 1 follows class_time_state: 1 not started, 2 starting soon, 3 live now, 4 ended.
            // Any other value leaves the reset defaults, so only the title and subtitle show.
            baseViewHolder.setText(R.id.tv_title,"直播课");
            baseViewHolder.setText(R.id.tv_subtitle,"高关注，强互动");

            //未开课
            if (1 == item.getClass_time_state()){
                baseViewHolder.setVisible(R.id.tv_state, true);
                baseViewHolder.setText(R.id.tv_state,"未开课");
                baseViewHolder.setTextColor(R.id.tv_state, Color.parseColor("#999999"));
                //即将开课
            }else if (2 == item.getClass_time_state()){
                baseViewHolder.setVisible(R.id.tv_state, true);
                baseViewHolder.setVisible(R.id.tv_living_state,true);

                baseViewHolder.setText(R.id.tv_living_state,"即将开课");
                // start_time is a numeric string parsed as a long, and a non-numeric value throws
                // NumberFormatException; CommonFunc.getCurrentMillis8 formats it and the start
                // suffix is appended.
                baseViewHolder.setText(R.id.tv_state,CommonFunc.getCurrentMillis8(Long.parseLong(item.getStart_time()))+"开课");

                baseViewHolder.setTextColor(R.id.tv_living_state,ContextCompat.getColor(context,R.color.common_red_f86356));
                baseViewHolder.setTextColor(R.id.tv_state,ContextCompat.getColor(context,R.color.common_red_f86356));

                // The green dot and the filled white-text button style mark the active row, but
                // for state 2 the button itself stays hidden from the reset.
                baseViewHolder.setBackgroundRes(R.id.iv_dot,R.drawable.dot_green);
                baseViewHolder.setTextColor(R.id.bt,Color.parseColor("#ffffff"));
                baseViewHolder.setBackgroundRes(R.id.bt,R.drawable.button_shape);

                //设置tab
                setTab(baseViewHolder);
                //正在直播中
            }else if (3 == item.getClass_time_state()){
                baseViewHolder.setVisible(R.id.tv_living_state,true);
                baseViewHolder.setVisible(R.id.bt, true);

                baseViewHolder.setText(R.id.bt,"去上课");
                baseViewHolder.setTextColor(R.id.bt,Color.parseColor("#ffffff"));
                baseViewHolder.setBackgroundRes(R.id.bt,R.drawable.button_shape);


                baseViewHolder.setText(R.id.tv_living_state,"正在直播中");
                // Live-now turns the label into white text on a red fill, the inverse of the other
                // states, which use red text on white.
                baseViewHolder.setBackgroundColor(R.id.tv_living_state,ContextCompat.getColor(context,R.color.common_red_f86356));
                baseViewHolder.setTextColor(R.id.tv_living_state,Color.parseColor("#ffffff"));

                baseViewHolder.setBackgroundRes(R.id.iv_dot,R.drawable.dot_green);

                //已结束
            }else if (4 == item.getClass_time_state()){
                //有回放
                if ( (item.getReplay_url() != null)  && (!item.getReplay_url().equals("null"))){
                    // The replay URL uses the same null-or-"null" rule as the handout: with a
                    // replay the button offers playback, otherwise grey text says the replay comes
                    // later.
                    baseViewHolder.setVisible(R.id.tv_living_state, true);
                    baseViewHolder.setVisible(R.id.bt, true);
                    baseViewHolder.setText(R.id.bt,"回放视频");
                    baseViewHolder.setText(R.id.tv_living_state,"有回放");
                    baseViewHolder.setTextColor(R.id.tv_living_state,ContextCompat.getColor(context,R.color.common_red_f86356));
                }else {
                    baseViewHolder.setVisible(R.id.tv_state, true);
                    baseViewHolder.setVisible(R.id.tv_living_state, true);
                    baseViewHolder.setText(R.id.tv_living_state,"已结束");
                    baseViewHolder.setTextColor(R.id.tv_living_state,ContextCompat.getColor(context,R.color.common_red_f86356));
                    baseViewHolder.setText(R.id.tv_state,"稍后可看回放");
                    baseViewHolder.setTextColor(R.id.tv_state, Color.parseColor("#999999"));
                }

            }
        }else {
            // Row 2 and beyond follow day_work_state 1 to 5; only state 2, awaiting submission,
            // also marks the header with setTab, and states 3 and 5 share the view-homework button
            // text.
            baseViewHolder.setText(R.id.tv_title,"天天练");
            baseViewHolder.setText(R.id.tv_subtitle,"强化落实，培养习惯");
            // A work_bright of 1 turns on the green dot and the filled button style whatever
            // day_work_state is, so the style can apply while the button stays hidden.
            if (item.getWork_bright() == 1){
                baseViewHolder.setBackgroundRes(R.id.iv_dot,R.drawable.dot_green);
                baseViewHolder.setTextColor(R.id.bt,Color.parseColor("#ffffff"));
                baseViewHolder.setBackgroundRes(R.id.bt,R.drawable.button_shape);

            }
            //老师正在准备中
            if (1 == item.getDay_work_state()){
                baseViewHolder.setVisible(R.id.tv_state, true);
                baseViewHolder.setText(R.id.tv_state,"老师正在准备中");
                baseViewHolder.setTextColor(R.id.tv_state, Color.parseColor("#999999"));
                //待提交
            }else if (2 == item.getDay_work_state()){
                baseViewHolder.setVisible(R.id.tv_living_state,true);
                baseViewHolder.setText(R.id.tv_living_state,"待提交");
                baseViewHolder.setTextColor(R.id.tv_living_state,ContextCompat.getColor(context,R.color.common_red_f86356));
                baseViewHolder.setVisible(R.id.bt, true);
                baseViewHolder.setText(R.id.bt,"去提交");

                //设置tab
                setTab(baseViewHolder);
                //老师批改中
            }else if (3 == item.getDay_work_state()){
                baseViewHolder.setVisible(R.id.tv_living_state,true);
                baseViewHolder.setText(R.id.tv_living_state,"老师批改中");
                baseViewHolder.setTextColor(R.id.tv_living_state,ContextCompat.getColor(context,R.color.common_red_f86356));
                baseViewHolder.setVisible(R.id.bt, true);
                baseViewHolder.setText(R.id.bt,"查看作业");
                //待更正
            }else if (4 == item.getDay_work_state()){
                baseViewHolder.setVisible(R.id.tv_living_state,true);
                baseViewHolder.setText(R.id.tv_living_state,"待更正");
                baseViewHolder.setTextColor(R.id.tv_living_state,ContextCompat.getColor(context,R.color.common_red_f86356));
                baseViewHolder.setVisible(R.id.bt, true);
                baseViewHolder.setText(R.id.bt,"去更正");
                //已批阅
            }else if (5 == item.getDay_work_state()){
                baseViewHolder.setVisible(R.id.tv_living_state,true);
                baseViewHolder.setText(R.id.tv_living_state,"已批阅");
                baseViewHolder.setTextColor(R.id.tv_living_state,ContextCompat.getColor(context,R.color.common_red_f86356));
                baseViewHolder.setVisible(R.id.bt, true);
                baseViewHolder.setText(R.id.bt,"查看作业");

            }
        }
    }

    //设置tab
    private void setTab(BaseViewHolder baseViewHolder){
        // Turns the header text green and places the schedule icon on its left.
        baseViewHolder.setTextColor(R.id.tv_item_state,ContextCompat.getColor(context,R.color.greenline_30b282));
        picState = context.getResources().getDrawable(R.mipmap.header_scheduledetail);
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
        // minimum size first; a drawable with empty bounds would draw nothing.
        picState.setBounds(0, 0, picState.getMinimumWidth(), picState.getMinimumHeight());
        textView.setCompoundDrawables(picState, null, null, null);
    }
}
