/*
 * Binds exam rows and runs a live countdown for exams that have not started. The state code sets
 * the status text and the buttons. For state 2, a CountDownTimer counts to the start time,
 * measured against systemTime, which setTime provides and each tick updates. When it finishes, the
 * row is redrawn as in progress. Each holder keeps its own timer, and countDownMap keeps them all
 * so cancelAllTimers can stop them.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.NewExamBean;
import com.belravia.activity.utils.CommonFunc;
import com.belravia.activity.utils.StringUtil;

import java.util.List;

public class NewExamAdapter extends BaseQuickAdapter<NewExamBean.DataBean.ExamListBean, NewExamAdapter.MyViewHolder> {

    private Context context;
    private long start_time;
    private String subjetct;
    private SpannableString spn;
    /**
     * Seconds on the same scale as exam_start_time. It must be set through setTime before rows
     * bind, or the remaining time is measured from zero.
     */
    private long systemTime;
    /**
     * The key is the hash code of the row's count TextView, so rebinding the same view replaces
     * its entry.
     */
    private SparseArray<CountDownTimer> countDownMap = new SparseArray<>();

    public NewExamAdapter(int layoutResId, @Nullable List<NewExamBean.DataBean.ExamListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final MyViewHolder viewHolder, NewExamBean.DataBean.ExamListBean item) {
        context = viewHolder.itemView.getContext();
        start_time = item.getExam_start_time();

        // A recycled holder may still run the timer of the exam it showed before. Cancelling it
        // first keeps the old countdown from writing into this row.
        if (viewHolder.countDownTimer != null) {
            viewHolder.countDownTimer.cancel();
        }

        // State 1 is in progress with a clickable "go to exam" button. State 2 shows the same
        // button with another background and no click listener. State 3 shows two green report
        // buttons. Any other state leaves the buttons as the recycled view had them.
        switch (item.getExam_state()){
            case 1:
                viewHolder.setText(R.id.tv_item_examstate,"进行中");//考试状态
                viewHolder.setText(R.id.bt_item_1,"去考试");
                viewHolder.setTextColor(R.id.bt_item_1,context.getResources().getColor(R.color.white));
                viewHolder.setVisible(R.id.bt_item_1,true);
                viewHolder.setVisible(R.id.bt_item_2,false);
                viewHolder.setBackgroundRes(R.id.bt_item_1,R.drawable.button_shape);
                viewHolder.addOnClickListener(R.id.bt_item_1);
                break;
            case 2:
                viewHolder.setText(R.id.tv_item_examstate,"未开始");//考试状态
                viewHolder.setText(R.id.bt_item_1,"去考试");
                viewHolder.setTextColor(R.id.bt_item_1,context.getResources().getColor(R.color.white));
                viewHolder.setVisible(R.id.bt_item_1,true);
                viewHolder.setVisible(R.id.bt_item_2,false);
                viewHolder.setBackgroundRes(R.id.bt_item_1,R.drawable.bg_identify_code_press);
                break;
            case 3:
                viewHolder.setText(R.id.tv_item_examstate,"已结束");//考试状态
                viewHolder.setText(R.id.bt_item_1,"考试报告");
                viewHolder.setTextColor(R.id.bt_item_1,context.getResources().getColor(R.color.greenline_30b282));
                viewHolder.setVisible(R.id.bt_item_1, true);
                viewHolder.setText(R.id.bt_item_2,"查看答题结果");
                viewHolder.setTextColor(R.id.bt_item_2,context.getResources().getColor(R.color.greenline_30b282));
                viewHolder.setVisible(R.id.bt_item_2, true);
                viewHolder.setBackgroundRes(R.id.bt_item_1,R.drawable.bt_shapetwo);
                viewHolder.setBackgroundRes(R.id.bt_item_2,R.drawable.bt_shapetwo);
                viewHolder.addOnClickListener(R.id.bt_item_1);
                viewHolder.addOnClickListener(R.id.bt_item_2);
                break;
        }

        //设置倒计时
        setCountDown(viewHolder,item);

        // The start time is stored in seconds and converted to milliseconds for formatting.
        String time = CommonFunc.getCurrentMillis4(start_time * 1000);
        viewHolder.setText(R.id.tv_item_examtime,"考试开始时间："+time);//考试开始时间
        viewHolder.setText(R.id.tv_item_title,item.getExam_name());//考试名称

        // Subjects other than 1 to 3 show the label without a subject name.
        switch (item.getSubject()){
            case 1:
                subjetct = "科目：语文";
                break;
            case 2:
                subjetct = "科目：英语";
                break;
            case 3:
                subjetct = "科目：数学";
                break;
            default:
                subjetct = "科目：";
                break;
        }
        spn = new SpannableString(subjetct);
        // The last two characters get the dark colour. For case 1 the five-character label "科目：语文"
        // is coloured from 3 to 5, which is the subject name.
        spn.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), subjetct.length() - 2, subjetct.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        viewHolder.setText(R.id.tv_item_subject,spn);//考试科目

        String examTime = "考试时长：" + item.getTime_limit() + "分钟";
        spn = new SpannableString(examTime);
        // The prefix "考试时长：" has five characters, so the colour starts at index 5. A limit of 90
        // gives "考试时长：90分钟", coloured from 5 to 9, which is the number and unit.
        spn.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 5, examTime.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        viewHolder.setText(R.id.tv_item_time,spn);//考试时长

        // Types 1 to 5 all set the same icon. Any other value leaves the image the recycled view
        // already had.
        switch (item.getExam_type()){
            case 1:
                viewHolder.setImageResource(R.id.iv_item_type, R.mipmap.classdata_wps);
                break;
            case 2:
                viewHolder.setImageResource(R.id.iv_item_type, R.mipmap.classdata_wps);
                break;
            case 3:
                viewHolder.setImageResource(R.id.iv_item_type, R.mipmap.classdata_wps);
                break;
            case 4:
                viewHolder.setImageResource(R.id.iv_item_type, R.mipmap.classdata_wps);
                break;
            case 5:
                viewHolder.setImageResource(R.id.iv_item_type, R.mipmap.classdata_wps);
                break;
        }
        //考试类型
    }

    /**
     * Only state-2 exams with a positive gap get a timer. Every other case blanks the countdown
     * label so recycled rows show no stale text.
     */
    private void setCountDown(final MyViewHolder viewHolder, final NewExamBean.DataBean.ExamListBean item) {
        final long duringTime;
        if (item.getExam_state() == 2) {
            // The gap is in seconds. A start of 1000 and a systemTime of 940 give 60, so the timer
            // runs 60,000 ms and ticks every 1,000 ms.
            duringTime = item.getExam_start_time() - systemTime;
            if (duringTime > 0) {
                viewHolder.countDownTimer = new CountDownTimer(duringTime * 1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        String timeText = StringUtil.formatTime(millisUntilFinished / 1000);
                        viewHolder.setText(R.id.tv_item_count,"距考试时长："+timeText);
                        // Each tick sets the shared systemTime from this exam's start and the
                        // time left, so several running timers agree with real time.
                        systemTime = item.getExam_start_time() - millisUntilFinished / 1000;
                    }

                    @Override
                    public void onFinish() {

                        // At zero the row switches to the in-progress look of state 1 and becomes
                        // clickable, without rebinding the item.
                        viewHolder.setText(R.id.tv_item_examstate,"进行中");//考试状态
                        viewHolder.setText(R.id.bt_item_1,"去考试");
                        viewHolder.setTextColor(R.id.bt_item_1,context.getResources().getColor(R.color.white));
                        viewHolder.setVisible(R.id.bt_item_1,true);
                        viewHolder.setVisible(R.id.bt_item_2,false);
                        viewHolder.setBackgroundRes(R.id.bt_item_1,R.drawable.button_shape);
                        viewHolder.addOnClickListener(R.id.bt_item_1);

                        viewHolder.setText(R.id.tv_item_count, "");
                    }
                }.start();

                // The map is how cancelAllTimers reaches timers on rows that are not on screen.
                countDownMap.put(viewHolder.getView(R.id.tv_item_count).hashCode(), viewHolder.countDownTimer);
            } else {

                viewHolder.setText(R.id.tv_item_count, "");
            }
        } else {

            viewHolder.setText(R.id.tv_item_count, "");
        }
    }


    /**
     * A holder subclass that carries its own countdown, so convert can cancel the one left from an
     * earlier bind.
     */
    class MyViewHolder extends BaseViewHolder {

        public CountDownTimer countDownTimer;

        public MyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Stops every timer kept in the map. The map entries stay in place.
     */
    public void cancelAllTimers() {
        if (countDownMap == null) {
            return;
        }
        int len = countDownMap.size();
        for (int i = 0; i < len; i++) {
            CountDownTimer cdt = countDownMap.get(countDownMap.keyAt(i));
            if (cdt != null) {
                cdt.cancel();
            }
        }
    }

    /**
     * Sets the reference "now" that the next binds use for remaining-time math.
     */
    public void setTime(long now_time) {
        systemTime = now_time;
    }
}
