/*
 * Binds each learn-center entry to a card row showing a season badge, a class-type tag, a subject
 * icon and a pending-homework line. Entries whose isDone is "1" or "4" also get a four-slot
 * service strip, with one slot highlighted and an action button. For those entries convert calls
 * setService and then setImportantNotice, in that order. setService stores the stage index in the
 * position field, and setImportantNotice reads it to choose the highlight and the button. The
 * stage index is the entry's process string looked up in arr: indices 0 to 3 give the per-lesson
 * layout and 4 to 6 the weekly layout. Clicks on bt_learnitem go to BaseQuickAdapter's item-child
 * click listener.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.LearnCenterBean;
import com.belravia.activity.utils.CommonFunc;
import com.belravia.activity.view.MixtureTextView;

import java.util.List;

public class LearnCenterAdapter extends BaseQuickAdapter<LearnCenterBean.DataBean.ListBean, BaseViewHolder> {
    /**
     * Refreshed from the bound row's view at the start of every convert call; setImportantNotice
     * needs it to resolve the highlight colour, so it must be set before that call.
     */
    private Context context;
    /**
     * Stage index that setService writes and setImportantNotice receives as its argument; it is an
     * adapter-wide field, not the row's adapter position, and holds the last index found in arr.
     */
    private int position;

    /**
     * Passes the row layout and the initial list straight to BaseQuickAdapter, which keeps the
     * data; the list may be null, as the annotation declares.
     */
    public LearnCenterAdapter(@LayoutRes int layoutResId, @Nullable List<LearnCenterBean.DataBean.ListBean> data) {
        super(layoutResId, data);
    }

    //下面这部分是设在调用导学单的顺序
    private String arr[] = new String[]{"ReportForClass", "ClassTimeLive", "ClassTimeExam", "ClassTimeReport", "ClassTimeWork", "ClassTimeExamWeek", "LearningReport"};

    /**
     * Called by BaseQuickAdapter for each bound row; views that differ between branches are set
     * both ways because recycled holders keep whatever the previous item left in them.
     */
    @Override
    protected void convert(BaseViewHolder viewHolder, LearnCenterBean.DataBean.ListBean item) {
        context = viewHolder.itemView.getContext();
        MixtureTextView title = (MixtureTextView) viewHolder.getView(R.id.tv_learnitem_title);//标题
        title.setText(item.getClass_name());//设置标题

        /**
         * 设置类类型标志
         */
        viewHolder.setVisible(R.id.iv_learnitem_classtype, true);
        // class_term "1" to "4" picks one of four season badges, and any other value hides the
        // badge, which is why it is made visible just above; getClass_term must not be null since
        // equals is called on it.
        if (item.getClass_term().equals("1")) {
            viewHolder.setImageResource(R.id.iv_learnitem_classtype, R.mipmap.spring);
        } else if (item.getClass_term().equals("2")) {
            viewHolder.setImageResource(R.id.iv_learnitem_classtype, R.mipmap.summer);
        } else if (item.getClass_term().equals("3")) {
            viewHolder.setImageResource(R.id.iv_learnitem_classtype, R.mipmap.autumn);
        } else if (item.getClass_term().equals("4")) {
            viewHolder.setImageResource(R.id.iv_learnitem_classtype, R.mipmap.winter);
        } else {
            viewHolder.setVisible(R.id.iv_learnitem_classtype, false);
        }

        /**
         * 设置班级类型标签
         */
        if (!TextUtils.isEmpty(item.getClass_new_type())) {
            // A null or empty class_new_type hides the tag instead of showing blank text.
            viewHolder.setVisible(R.id.tv_learnitem_type, true);
            viewHolder.setText(R.id.tv_learnitem_type, item.getClass_new_type());
        } else {
            viewHolder.setVisible(R.id.tv_learnitem_type, false);
        }

        /**
         * 设置左边科目图标
         */
        if (item.getSubject().equals("1")) {
            // Subject "1" and "2" have their own icons; every other code falls back to
            // examination_02, and getSubject must not be null.
            viewHolder.setImageResource(R.id.iv_learnitem_subject, R.mipmap.examination_01);
        } else if (item.getSubject().equals("2")) {
            viewHolder.setImageResource(R.id.iv_learnitem_subject, R.mipmap.examination_03);
        } else {
            viewHolder.setImageResource(R.id.iv_learnitem_subject, R.mipmap.examination_02);
        }

        /**
         * 待提交作业数量的显示
         */
        if (item.getUndoWorkNum() != null && !item.getUndoWorkNum().equals("NoWorks")) {
            // undoWorkNum is a count held as a string: null or "NoWorks" show the zero-pending
            // text, "0" shows the all-done message, and for example "3" yields "3份作业待提交".
            if (item.getUndoWorkNum().equals("0")) {
                viewHolder.setText(R.id.tv_learnitem_time, "太棒了，已完成班级所有作业！");
            } else {
                viewHolder.setText(R.id.tv_learnitem_time, item.getUndoWorkNum() + "份作业待提交");
            }
        } else {
            viewHolder.setText(R.id.tv_learnitem_time, "0份作业待提交");
        }


        /**
         * 设置课程区域是否可操作
         */
        if (!item.isIsDone().equals("1") && !item.isIsDone().equals("4")) {
            // Any isDone other than "1" or "4" collapses the service strip; "2" then shows the
            // finished stamp and "3" the exit-class stamp.
            viewHolder.setVisible(R.id.ll_item, false);
            if (item.isIsDone().equals("2")) {
                viewHolder.setVisible(R.id.iv_learnitem_isover, true);
                viewHolder.setImageResource(R.id.iv_learnitem_isover, R.mipmap.learncenter_item_isover);
            } else if (item.isIsDone().equals("3")) {
                viewHolder.setVisible(R.id.iv_learnitem_isover, true);
                viewHolder.setImageResource(R.id.iv_learnitem_isover, R.mipmap.learncenter_item_exitclass);
            }
        } else {
            // Active entries need getProcClass and its class time to be non-null, since both the
            // strip title and the stage come from them.
            viewHolder.setVisible(R.id.ll_item, true);
            viewHolder.setVisible(R.id.iv_learnitem_isover, false);
            viewHolder.setText(R.id.tv_learnitem_classname, item.getProcClass().getClassTime().getTitle());
            // setService must run first, because it sets the position field passed into
            // setImportantNotice on the next line.
            setService(viewHolder, item);
            setImportantNotice(viewHolder, position, item);

            /**
             * 退出班级显示
             */
            if (item.isIsDone().equals("4")) {
                // Code "4" still shows the full strip but overlays the exit-class stamp on it.
                viewHolder.setVisible(R.id.iv_learnitem_isover, true);
                viewHolder.setImageResource(R.id.iv_learnitem_isover, R.mipmap.learncenter_item_exitclass);//退出班级
            } else {
                viewHolder.setVisible(R.id.iv_learnitem_isover, false);
            }
        }
    }

    /**
     * 设置服务
     *
     * @param viewHolder
     * @param item
     */
    private void setService(BaseViewHolder viewHolder, LearnCenterBean.DataBean.ListBean item) {
        //根据nowProcess 判断在那个阶段
        String process = item.getProcClass().getProcess();
        // Linear search of arr for the process name, stopping at the first match; for example
        // "ClassTimeExam" gives 2 and "ClassTimeExamWeek" gives 5.
        for (int i = 0; i < arr.length; i++) {
            if (process.equals(arr[i])) {
                position = i;
                break;
            }
        }

        /**
         * 课时阶段
         */
        if (position < 4) {

            // Indices 0 to 3 are per-lesson stages: slots 1, 2 and 4 always get their labels,
            // while slot 3 appears only when the exit-check service is on.
            viewHolder.setText(R.id.tv_learnitem_1, "课前\n讲义");
            viewHolder.setVisible(R.id.tv_learnitem_1, true);
            viewHolder.setVisible(R.id.view1, true);
            viewHolder.setText(R.id.tv_learnitem_2, "直播课");
            viewHolder.setVisible(R.id.tv_learnitem_2, true);
            viewHolder.setVisible(R.id.view2, true);
            // service_exam_out "1" shows slot 3 and its divider; otherwise both are hidden.
            if (item.getService_exam_out().equals("1")) {
                viewHolder.setText(R.id.tv_learnitem_3, "出门\n检查");
                viewHolder.setVisible(R.id.tv_learnitem_3, true);
                viewHolder.setVisible(R.id.view3, true);

            } else {
                viewHolder.setVisible(R.id.tv_learnitem_3, false);
                viewHolder.setVisible(R.id.view3, false);
            }
            viewHolder.setText(R.id.tv_learnitem_4, "随堂\n报告");
        }


        /**
         * 周阶段
         */
        else {
            // Indices 4 to 6 are weekly stages: slots 1 and 2 appear only when their service flag
            // is "1", slot 3 is always hidden, and slot 4 is relabelled only when the
            // student-report service is "1".
            if (item.getService_work().equals("1")) {
                viewHolder.setText(R.id.tv_learnitem_1, "天天练");
                viewHolder.setVisible(R.id.tv_learnitem_1, true);
                viewHolder.setVisible(R.id.view1, true);
            } else {
                viewHolder.setVisible(R.id.tv_learnitem_1, false);
                viewHolder.setVisible(R.id.view1, false);
            }

            if (item.getService_exam_week().equals("1")) {
                viewHolder.setText(R.id.tv_learnitem_2, "每周\n一测");
                viewHolder.setVisible(R.id.tv_learnitem_2, true);
                viewHolder.setVisible(R.id.view2, true);
            } else {
                viewHolder.setVisible(R.id.tv_learnitem_2, false);
                viewHolder.setVisible(R.id.view2, false);
            }

            viewHolder.setVisible(R.id.tv_learnitem_3, false);
            viewHolder.setVisible(R.id.view3, false);
            if (item.getService_student_report().equals("1")) {
                viewHolder.setText(R.id.tv_learnitem_4, "学情\n报告");
            }
        }
    }

    /**
     * 设置重要通知的
     */
    private void setImportantNotice(BaseViewHolder viewHolder, int position, LearnCenterBean.DataBean.ListBean item) {

        //文字颜色和背景颜色重置
        viewHolder.setTextColor(R.id.tv_learnitem_1, Color.parseColor("#999999"));
        // All four slots are first set back to the unselected text colour and background, so a
        // recycled row highlights only the current stage.
        viewHolder.setBackgroundRes(R.id.tv_learnitem_1, R.drawable.learn_service_unselect);
        viewHolder.setTextColor(R.id.tv_learnitem_2, Color.parseColor("#999999"));
        viewHolder.setBackgroundRes(R.id.tv_learnitem_2, R.drawable.learn_service_unselect);
        viewHolder.setTextColor(R.id.tv_learnitem_3, Color.parseColor("#999999"));
        viewHolder.setBackgroundRes(R.id.tv_learnitem_3, R.drawable.learn_service_unselect);
        viewHolder.setTextColor(R.id.tv_learnitem_4, Color.parseColor("#999999"));
        viewHolder.setBackgroundRes(R.id.tv_learnitem_4, R.drawable.learn_service_unselect);

        //设置当前阶段的高亮和按钮
        switch (position) {
            // Each case highlights the slot that setService's layout gives that stage: 0 and 4 use
            // slot 1, 1 and 5 slot 2, 2 slot 3, and 3 and 6 slot 4.
            case 0:
                viewHolder.setTextColor(R.id.tv_learnitem_1, ContextCompat.getColor(context, R.color.greenline_30b282));
                viewHolder.setBackgroundRes(R.id.tv_learnitem_1, R.drawable.learn_service_select);
                viewHolder.setText(R.id.tv_learnitem_subtitle, "提前预习，效果更佳");
                // taskState "2" means the handout is ready, so the button gets the active shape
                // and a click registration; otherwise it shows a waiting label with the pressed
                // background.
                if (item.getProcClass().getTaskState().equals("2")) {
                    viewHolder.setText(R.id.bt_learnitem, "预习讲义");
                    viewHolder.setBackgroundRes(R.id.bt_learnitem, R.drawable.button_shape);
                    viewHolder.addOnClickListener(R.id.bt_learnitem);
                } else {
                    viewHolder.setText(R.id.bt_learnitem, "老师正在准备中");
                    viewHolder.setBackgroundRes(R.id.bt_learnitem, R.drawable.bg_identify_code_press);

                }
                break;
            case 1:
                viewHolder.setText(R.id.tv_learnitem_subtitle, "高关注，强互动");
                viewHolder.setTextColor(R.id.tv_learnitem_2, ContextCompat.getColor(context, R.color.greenline_30b282));
                viewHolder.setBackgroundRes(R.id.tv_learnitem_2, R.drawable.learn_service_select);
                // taskState "1" shows the start time: start_time is parsed as a long, formatted by
                // CommonFunc.getCurrentMillis8 and suffixed with "开课"; a non-numeric value throws
                // NumberFormatException. taskState "2" offers the button to join the class.
                if (item.getProcClass().getTaskState().equals("1")) {
                    String beginTime = item.getProcClass().getClassTime().getStart_time();
                    viewHolder.setText(R.id.bt_learnitem, CommonFunc.getCurrentMillis8(Long.parseLong(beginTime)) + "开课");
                    viewHolder.setBackgroundRes(R.id.bt_learnitem, R.drawable.bg_identify_code_press);
                } else if (item.getProcClass().getTaskState().equals("2")) {
                    viewHolder.setText(R.id.bt_learnitem, "去上课");
                    viewHolder.setBackgroundRes(R.id.bt_learnitem, R.drawable.button_shape);
                    viewHolder.addOnClickListener(R.id.bt_learnitem);
                }
                break;
            case 2:
                viewHolder.setText(R.id.tv_learnitem_subtitle, "课后例考，笔记检查");
                viewHolder.setTextColor(R.id.tv_learnitem_3, ContextCompat.getColor(context, R.color.greenline_30b282));
                viewHolder.setBackgroundRes(R.id.tv_learnitem_3, R.drawable.learn_service_select);
                // Same pattern as the live stage, but the time comes from the task's
                // exam_start_time and the suffix is "开考".
                if (item.getProcClass().getTaskState().equals("1")) {
                    String beginTime = item.getProcClass().getTaskPro().getExam_start_time();
                    viewHolder.setText(R.id.bt_learnitem, CommonFunc.getCurrentMillis8(Long.parseLong(beginTime)) + "开考");
                    viewHolder.setBackgroundRes(R.id.bt_learnitem, R.drawable.bg_identify_code_press);
                } else if (item.getProcClass().getTaskState().equals("2")) {
                    viewHolder.setText(R.id.bt_learnitem, "去考试");
                    viewHolder.setBackgroundRes(R.id.bt_learnitem, R.drawable.button_shape);
                    viewHolder.addOnClickListener(R.id.bt_learnitem);
                }
                break;
            case 3:
                viewHolder.setTextColor(R.id.tv_learnitem_4, ContextCompat.getColor(context, R.color.greenline_30b282));
                viewHolder.setBackgroundRes(R.id.tv_learnitem_4, R.drawable.learn_service_select);
                viewHolder.setText(R.id.tv_learnitem_subtitle, "记录随堂学习数据");
                viewHolder.setText(R.id.bt_learnitem, "查看报告");
                // Stages 3 to 6 register the button click without checking taskState.
                viewHolder.addOnClickListener(R.id.bt_learnitem);
                break;
            case 4:
                viewHolder.setTextColor(R.id.tv_learnitem_1, ContextCompat.getColor(context, R.color.greenline_30b282));
                viewHolder.setBackgroundRes(R.id.tv_learnitem_1, R.drawable.learn_service_select);
                viewHolder.setText(R.id.tv_learnitem_subtitle, "强化落实，培养习惯");
                viewHolder.setText(R.id.bt_learnitem, "去提交");
                viewHolder.addOnClickListener(R.id.bt_learnitem);
                break;
            case 5:
                viewHolder.setTextColor(R.id.tv_learnitem_2, ContextCompat.getColor(context, R.color.greenline_30b282));
                viewHolder.setBackgroundRes(R.id.tv_learnitem_2, R.drawable.learn_service_select);
                viewHolder.setText(R.id.tv_learnitem_subtitle, "检测一周知识学习效果");
                viewHolder.setText(R.id.bt_learnitem, "去考试");
                viewHolder.addOnClickListener(R.id.bt_learnitem);
                break;

            case 6:
                viewHolder.setTextColor(R.id.tv_learnitem_4, ContextCompat.getColor(context, R.color.greenline_30b282));
                viewHolder.setBackgroundRes(R.id.tv_learnitem_4, R.drawable.learn_service_select);
                viewHolder.setText(R.id.tv_learnitem_subtitle, "一周学习数据，效果看得见");
                viewHolder.setText(R.id.bt_learnitem, "查看报告");
                viewHolder.addOnClickListener(R.id.bt_learnitem);
                break;
        }
    }
}
