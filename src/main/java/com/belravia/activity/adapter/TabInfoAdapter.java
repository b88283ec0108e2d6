/*
 * Binds schedule items (ServiceBean) into RecyclerView rows drawn as a two-stage timeline, where
 * the first data.size()-index rows form one stage and the last index rows form the other. Row
 * position decides the connector lines, the stage header text and whether the header can show a
 * highlight. convert first restores every recycled view to a neutral default: hidden button and
 * status text, a gray dot, and the cached header color and drawables. It then dispatches on
 * item.type and item.state to fill the title, subtitle, status text, badge, dot and button. setTab
 * reads the context and textView fields that convert assigns just before calling it, so it only
 * works during a bind.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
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
import com.belravia.activity.fragment.TabInfoFragment;
import com.belravia.activity.utils.CommonFunc;

import java.util.List;

public class TabInfoAdapter extends BaseQuickAdapter<TabInfoFragment.ServiceBean, BaseViewHolder> {
    /**
     * Same list the base adapter receives; its size anchors every position check in convert.
     */
    private List<TabInfoFragment.ServiceBean > data;
    /**
     * Number of rows at the end of the list that belong to the second stage; with 6 items and
     * index 3, rows 0–2 are stage one and rows 3–5 are stage two.
     */
    private int index;
    private Context context;
    /**
     * Header TextView of the row currently being bound, assigned in convert and read by setTab, so
     * it only refers to the right row during a bind.
     */
    private TextView textView;
    private  Drawable picState;
    /**
     * Header text colors and compound drawables captured once and reapplied on every bind, so a
     * recycled row that setTab highlighted returns to the layout's unhighlighted style.
     */
    private ColorStateList stateColors;
    private Drawable[] stateDrawables;
    /**
     * When index exceeds the list size, data.size()-index is negative, so no row is treated as the
     * start of the second stage and none gets its header.
     */
    public TabInfoAdapter(@LayoutRes int layoutResId, @Nullable List<TabInfoFragment.ServiceBean> data, int index) {
        super(layoutResId, data);
        this.data = data;
        this.index = index;
    }

    @Override
    protected void convert(BaseViewHolder helper,TabInfoFragment.ServiceBean item ) {
        //点击跳转
        helper.addOnClickListener(R.id.bt);
        // Layout position is matched against data.size() and index to place the stage boundaries
        // below.
        int position = helper.getLayoutPosition() ;
        context = helper.itemView.getContext();
        textView = helper.getView(R.id.tv_item_state);
        // Only the first bind fills the cache, and the snapshot is taken before that row's setTab
        // call, so it holds the unhighlighted style.
        if (stateColors == null) {
            stateColors = textView.getTextColors();
            stateDrawables = textView.getCompoundDrawables();
        }
        textView.setTextColor(stateColors);
        textView.setCompoundDrawables(stateDrawables[0], stateDrawables[1], stateDrawables[2], stateDrawables[3]);
        View view_top = helper.getView(R.id.view_top);
        View view_bottom = helper.getView(R.id.view_bottom2);
        // Worked case for 6 items with index 3: the top connector is hidden at rows 0 and 3 and
        // the bottom one at rows 2 and 5, so each stage's line starts and ends within its own
        // rows.
        if (position == 0 || position == data.size()-index) {//如果item处在第一个或者课后落实阶段的第一个，隐藏top
            view_top.setVisibility(View.INVISIBLE);
        }else{
            view_top.setVisibility(View.VISIBLE);
        }
        // The bottom connector is hidden on the last row of each stage and shown on every other
        // row.
        if(position == data.size()-1 ||position == data.size()-index-1){
            view_bottom.setVisibility(View.INVISIBLE);
        }else{
            view_bottom.setVisibility(View.VISIBLE);
        }
        //隐藏或者显示item状态和文字
        if(position == 0){
            helper.setVisible(R.id.tv_item_state,true);
            helper.setText(R.id.tv_item_state,"直播课堂阶段");
        }else{
            if(position == data.size()-index){
                helper.setVisible(R.id.tv_item_state,true);
                helper.setText(R.id.tv_item_state,"课后落实阶段");
            }else{
                helper.setVisible(R.id.tv_item_state,false);
            }
        }
        // Recycled rows may carry an earlier row's badge, button or dot, so every bind first
        // restores hidden status views, the unlit button style, a gray dot and a white badge
        // background. The branches below change only what differs, and a state value no branch
        // matches keeps these defaults with just the title and subtitle set.
        helper.setVisible(R.id.tv_living_state,false);   //直播文字状态

        helper.setVisible(R.id.bt,false); //按钮隐藏
        helper.setTextColor(R.id.bt, ContextCompat.getColor(context,R.color.greenline_30b282));
        helper.setBackgroundRes(R.id.bt,R.drawable.home_grade_unchecked_shape);//默认按钮背景不明亮
        helper.setVisible(R.id.bt,false);// 按钮隐藏

        helper.setVisible(R.id.tv_state,false); //文字状态
        helper.setBackgroundRes(R.id.iv_dot,R.drawable.dot_gray); //点默认灰色背景
        helper.setBackgroundColor(R.id.tv_living_state,Color.WHITE); //默认为白色
        // The first four types highlight the header when firstTab is set and the last three when
        // secondTab is set; any other type, including null, falls through to the final branch.
        if("ReportForClass".equals(item.type)){//课前
            if (item.firstTab){
                setTab(helper);
            }
            helper.setText(R.id.tv_title,"课前讲义");
            helper.setText(R.id.tv_subtitle,"提前预习，效果更佳");
            // State 1 shows gray waiting text and state 2 shows the handout button; any other
            // state shows neither.
            if (1 == item.state) {
                helper.setVisible(R.id.tv_state,true);
                helper.setText(R.id.tv_state,"老师正在准备中");
                helper.setTextColor(R.id.tv_state, Color.parseColor("#999999"));
            }else if(2 == item.state){
                helper.setVisible(R.id.bt,true);
                helper.setText(R.id.bt,"查看讲义");
            }
        }else if ("ClassTimeLive".equals(item.type)){//直播
            if (item.firstTab){
                setTab(helper);
            }
            helper.setText(R.id.tv_title,"直播课");
            helper.setText(R.id.tv_subtitle,"高关注，强互动");
            // Of the four live states, only 1 and 2 light the dot and the button; state 3 leaves
            // both unlit.
            if (item.state == 0) {
                helper.setVisible(R.id.tv_state,true);
                helper.setText(R.id.tv_state,"未开课");
                helper.setTextColor(R.id.tv_state, Color.parseColor("#999999"));
            } else if (1 == item.state) {
                helper.setVisible(R.id.tv_state,true);
                helper.setVisible(R.id.tv_living_state,true);
                helper.setText(R.id.tv_living_state,"即将开课");
                // start_time is parsed as a decimal long before it is formatted, so a null or
                // non-numeric value makes Long.parseLong throw NumberFormatException during the
                // bind.
                helper.setText(R.id.tv_state, CommonFunc.getCurrentMillis8(Long.parseLong(item.start_time))+"开课");
                helper.setTextColor(R.id.tv_living_state, ContextCompat.getColor(context,R.color.common_red_f86356));
                helper.setTextColor(R.id.tv_state, ContextCompat.getColor(context,R.color.common_red_f86356));
                // The button is styled as lit here, but it stays hidden because this state never
                // makes it visible.
                helper.setBackgroundRes(R.id.iv_dot,R.drawable.dot_green);
                helper.setTextColor(R.id.bt, Color.parseColor("#ffffff"));
                helper.setBackgroundRes(R.id.bt, R.drawable.button_shape);
            } else if (2 == item.state) {
                helper.setVisible(R.id.tv_living_state,true);
                helper.setVisible(R.id.bt,true);
                helper.setText(R.id.bt,"去上课");
                helper.setTextColor(R.id.bt, Color.parseColor("#ffffff"));
                helper.setBackgroundRes(R.id.bt, R.drawable.button_shape);
                helper.setText(R.id.tv_living_state,"正在直播中");
                helper.setBackgroundColor(R.id.tv_living_state,ContextCompat.getColor(context,R.color.common_red_f86356));
                helper.setTextColor(R.id.tv_living_state, Color.parseColor("#ffffff"));
                helper.setBackgroundRes(R.id.iv_dot,R.drawable.dot_green);
            }else if(3 == item.state){
                // Both a null reference and the literal text "null" count as having no replay; any
                // other value shows the replay button.
                if(item.replay_url==null||item.replay_url.equals("null")){//没有回放视频
                    helper.setVisible(R.id.tv_state,true);
                    helper.setVisible(R.id.tv_living_state,true);
                    helper.setText(R.id.tv_living_state,"已结束");
                    helper.setTextColor(R.id.tv_living_state, ContextCompat.getColor(context,R.color.common_red_f86356));
                    helper.setText(R.id.tv_state, "稍后可看回放");
                    helper.setTextColor(R.id.tv_state, Color.parseColor("#999999"));
                }else{
                    helper.setVisible(R.id.tv_living_state,true);
                    helper.setVisible(R.id.bt,true);
                    helper.setText(R.id.bt,"回放视频");
                    helper.setText(R.id.tv_living_state,"有回放");
                    helper.setTextColor(R.id.tv_living_state, ContextCompat.getColor(context,R.color.common_red_f86356));
                }
            }
        }else if("ClassTimeExam".equals(item.type)){//出门检查
            if (item.firstTab){
                setTab(helper);
            }
            helper.setText(R.id.tv_title,"出门检查");
            helper.setText(R.id.tv_subtitle,"课后例考，笔记检查");
            // States -1 and 0 share the same gray waiting text.
            if (-1 == item.state || 0 == item.state) {
                helper.setVisible(R.id.tv_state,true);
                helper.setText(R.id.tv_state,"课程结束后参加");
                helper.setTextColor(R.id.tv_state, Color.parseColor("#999999"));
            }else if (1 == item.state) {
                helper.setVisible(R.id.tv_state,true);
                helper.setVisible(R.id.tv_living_state,true);
                helper.setText(R.id.tv_living_state,"即将开考");
                helper.setText(R.id.tv_state, CommonFunc.getCurrentMillis8(Long.parseLong(item.start_time))+"开考");
                helper.setTextColor(R.id.tv_living_state, ContextCompat.getColor(context,R.color.common_red_f86356));
                helper.setTextColor(R.id.tv_state, ContextCompat.getColor(context,R.color.common_red_f86356));
            }else if(2 == item.state){
                helper.setVisible(R.id.tv_living_state,true);
                helper.setVisible(R.id.bt,true);
                helper.setText(R.id.bt,"去考试");
                helper.setText(R.id.tv_living_state,"正在考试中");
                helper.setBackgroundColor(R.id.tv_living_state,ContextCompat.getColor(context,R.color.common_red_f86356));
                helper.setTextColor(R.id.tv_living_state, Color.parseColor("#ffffff"));
                // When livingtest is true, the row keeps the gray dot and the unlit button while
                // the exam is running.
                if(!item.livingtest){
                    helper.setBackgroundRes(R.id.iv_dot,R.drawable.dot_green);
                    helper.setTextColor(R.id.bt, Color.parseColor("#ffffff"));
                    helper.setBackgroundRes(R.id.bt, R.drawable.button_shape);
                }
            }else if(3 == item.state){
                helper.setVisible(R.id.tv_state,true);
                helper.setVisible(R.id.tv_living_state,true);
                helper.setText(R.id.tv_living_state,"已结束");
                helper.setTextColor(R.id.tv_living_state,ContextCompat.getColor(context,R.color.common_red_f86356));
                helper.setText(R.id.tv_state,"未参加考试");
                helper.setTextColor(R.id.tv_state, Color.parseColor("#999999"));
            }else if(4 == item.state){
                helper.setVisible(R.id.tv_living_state,true);
                helper.setText(R.id.tv_living_state,"老师批改中");
                helper.setTextColor(R.id.tv_living_state,ContextCompat.getColor(context,R.color.common_red_f86356));
                helper.setVisible(R.id.tv_state,true);
                helper.setText(R.id.tv_state,"稍后查看成绩单");
                helper.setTextColor(R.id.tv_state, Color.parseColor("#999999"));
            }else if(5 == item.state){
                helper.setVisible(R.id.bt,true);
                helper.setText(R.id.bt,"查看成绩单");
            }
        }else if ("ClassTimeReport".equals(item.type)){ //报告
            if (item.firstTab){
                setTab(helper);
            }
            helper.setText(R.id.tv_title,"随堂报告");
            helper.setText(R.id.tv_subtitle,"记录课堂学习数据");
            if(item.state == 0){
                helper.setVisible(R.id.tv_state,true);
                helper.setText(R.id.tv_state,"课程结束后发布");
                helper.setTextColor(R.id.tv_state, Color.parseColor("#999999"));
            }else {
                helper.setVisible(R.id.bt,true);
                helper.setText(R.id.bt,"查看报告");
                if (1 == item.state) {
                    helper.setBackgroundRes(R.id.iv_dot,R.drawable.dot_green);
                    helper.setTextColor(R.id.bt, Color.parseColor("#ffffff"));
                    helper.setBackgroundRes(R.id.bt, R.drawable.button_shape);
                }
            }
        }else if("ClassTimeWork".equals(item.type)){//天天练
            if (item.secondTab){
                setTab(helper);
            }
            helper.setText(R.id.tv_title,"天天练");
            helper.setText(R.id.tv_subtitle, "强化落实，培养习惯");
            if(item.state == 0){
                helper.setVisible(R.id.tv_state,true);
                helper.setText(R.id.tv_state,"老师正在准备中");
                helper.setTextColor(R.id.tv_state, Color.parseColor("#999999"));
            }else if(1 == item.state){
                helper.setVisible(R.id.tv_living_state,true);
                helper.setText(R.id.tv_living_state,"待提交");
                helper.setTextColor(R.id.tv_living_state,ContextCompat.getColor(context,R.color.common_red_f86356));
                helper.setVisible(R.id.bt,true);
                helper.setText(R.id.bt,"去提交");
            }else if(2 == item.state){
                helper.setVisible(R.id.tv_living_state,true);
                helper.setText(R.id.tv_living_state,"老师批改中");
                helper.setTextColor(R.id.tv_living_state,ContextCompat.getColor(context,R.color.common_red_f86356));
                helper.setVisible(R.id.bt,true);
                helper.setText(R.id.bt,"查看作业");
            }else if(3 == item.state){
                helper.setVisible(R.id.tv_living_state,true);
                helper.setText(R.id.tv_living_state,"待更正");
                helper.setTextColor(R.id.tv_living_state,ContextCompat.getColor(context,R.color.common_red_f86356));
                helper.setVisible(R.id.bt,true);
                helper.setText(R.id.bt,"去更正");
            }else if(4 == item.state){
                helper.setVisible(R.id.tv_living_state,true);
                helper.setText(R.id.tv_living_state,"已批阅");
                helper.setTextColor(R.id.tv_living_state,ContextCompat.getColor(context,R.color.common_red_f86356));
                helper.setVisible(R.id.bt,true);
                helper.setText(R.id.bt,"查看作业");
            }else if (5 == item.state){
                // Both branches show the same badge and button text; the only difference is that
                // weektest false also lights the dot and the button.
                if(item.weektest){
                    helper.setVisible(R.id.tv_living_state,true);
                    helper.setText(R.id.tv_living_state,"待提交");
                    helper.setTextColor(R.id.tv_living_state,ContextCompat.getColor(context,R.color.common_red_f86356));
                    helper.setVisible(R.id.bt,true);
                    helper.setText(R.id.bt,"去提交");
                }else{
                    helper.setVisible(R.id.tv_living_state,true);
                    helper.setText(R.id.tv_living_state,"待提交");
                    helper.setTextColor(R.id.tv_living_state,ContextCompat.getColor(context,R.color.common_red_f86356));
                    helper.setVisible(R.id.bt,true);
                    helper.setText(R.id.bt,"去提交");
                    helper.setBackgroundRes(R.id.iv_dot,R.drawable.dot_green);
                    helper.setTextColor(R.id.bt, Color.parseColor("#ffffff"));
                    helper.setBackgroundRes(R.id.bt, R.drawable.button_shape);
                }
            }
        }else if("ClassTimeExamWeek".equals(item.type)){//每周一测
            if(item.secondTab){
                setTab(helper);
            }
            helper.setText(R.id.tv_title,"每周一测");
            helper.setText(R.id.tv_subtitle,"检测一周知识学习效果");
            if (-1 == item.state || 0 == item.state) {
                helper.setVisible(R.id.tv_state,true);
                helper.setText(R.id.tv_state,"周五开始考试");
                helper.setTextColor(R.id.tv_state, Color.parseColor("#999999"));
            }else if (1 == item.state) {
                helper.setVisible(R.id.tv_living_state,true);
                helper.setText(R.id.tv_living_state,"即将开考");
                helper.setTextColor(R.id.tv_living_state,ContextCompat.getColor(context,R.color.common_red_f86356));
                helper.setVisible(R.id.tv_state,true);
                helper.setTextColor(R.id.tv_state, ContextCompat.getColor(context,R.color.common_red_f86356));
                helper.setText(R.id.tv_state, CommonFunc.getCurrentMillis8(Long.parseLong(item.start_time))+"开考");
            }else if(2 == item.state){
                helper.setVisible(R.id.tv_living_state,true);
                helper.setVisible(R.id.bt,true);
                helper.setText(R.id.bt,"去考试");
                helper.setText(R.id.tv_living_state,"正在考试中");
                helper.setBackgroundColor(R.id.tv_living_state,ContextCompat.getColor(context,R.color.common_red_f86356));
                helper.setTextColor(R.id.tv_living_state, Color.parseColor("#ffffff"));
                // Here weektest true lights the dot and the button, the opposite of the
                // ClassTimeWork state 5 case.
                if(item.weektest){
                    helper.setBackgroundRes(R.id.iv_dot,R.drawable.dot_green);
                    helper.setTextColor(R.id.bt, Color.parseColor("#ffffff"));
                    helper.setBackgroundRes(R.id.bt, R.drawable.button_shape);
                }

            } else if (3 == item.state) {
                helper.setVisible(R.id.tv_state,true);
                helper.setVisible(R.id.tv_living_state,true);
                helper.setText(R.id.tv_living_state,"已结束");
                helper.setTextColor(R.id.tv_living_state,ContextCompat.getColor(context,R.color.common_red_f86356));
                helper.setText(R.id.tv_state,"未参加考试");
                helper.setTextColor(R.id.tv_state, Color.parseColor("#999999"));
            }else if(4 == item.state){
                helper.setVisible(R.id.tv_state,true);
                helper.setVisible(R.id.tv_living_state,true);
                helper.setText(R.id.tv_living_state,"老师批改中");
                helper.setTextColor(R.id.tv_living_state,ContextCompat.getColor(context,R.color.common_red_f86356));
                helper.setText(R.id.tv_state,"稍后查看成绩单");
                helper.setTextColor(R.id.tv_state,Color.parseColor("#999999"));
            }else if(5 == item.state){
                helper.setVisible(R.id.bt,true);
                helper.setText(R.id.bt,"查看成绩单");
            }else if(6 == item.state){
                helper.setVisible(R.id.tv_state,true);
                helper.setText(R.id.tv_state,"今天开考");
                helper.setTextColor(R.id.tv_state, Color.parseColor("#999999"));
            }
        }else{//学情报告
            if (item.secondTab){
                setTab(helper);
            }
            helper.setText(R.id.tv_title,"学情报告");
            helper.setText(R.id.tv_subtitle,"一周学习数据，效果看的见");
            if (item.state == 0) {
                helper.setVisible(R.id.tv_state,true);
                helper.setText(R.id.tv_state,"周六发布");
                helper.setTextColor(R.id.tv_state, Color.parseColor("#999999"));
            }else if (1 == item.state) {
                helper.setVisible(R.id.bt,true);
                helper.setText(R.id.bt,"查看报告");
            }
        }
    }
    /**
     * Highlights the stage header by coloring its text and putting the icon on its left.
     * setCompoundDrawables draws a drawable only within its existing bounds, so the bounds are
     * first set to the drawable's minimum size. It relies on the context and textView fields, so
     * call it only from convert after they are assigned.
     */
    private void setTab(BaseViewHolder helper){
        helper.setTextColor(R.id.tv_item_state, ContextCompat.getColor(context,R.color.greenline_30b282));
        picState = context.getResources().getDrawable(R.mipmap.header_scheduledetail);
        picState.setBounds(0, 0, picState.getMinimumWidth(), picState.getMinimumHeight());
        textView.setCompoundDrawables(picState, null, null, null);
    }
}
