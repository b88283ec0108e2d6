/*
 * Fills rows of today's exam list and runs a countdown for each exam that has not started yet.
 * getView compares each entry's start time with systemTime, both in seconds. An upcoming exam gets
 * a disabled enter button and a CountDownTimer; a started exam gets the in-progress style. The
 * timers write back into adapter fields shared by every row, above all systemTime, which later
 * getView calls read. When a countdown finishes, the handler redraws the whole list one second
 * later.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravia.R;
import com.belravia.activity.model.ExamListBean;
import com.belravia.activity.utils.CommonFunc;
import com.belravia.activity.utils.StringUtil;

import java.util.List;

public class ExamTodayAdapter extends MyBaseAdapter<ExamListBean.DataBean.ListBean> {

    private Context mContext;
    private List<ExamListBean.DataBean.ListBean> mData;
    /**
     * Reference time in seconds, set first by the constructor and then overwritten by every timer
     * tick; a value of 0 makes getView skip the state, countdown and button styling entirely.
     */
    private long systemTime;
    /**
     * viewHolder, mHolder, listBean, start_time, duringTime and timeText are fields shared by
     * every row, so each getView call and each tick overwrites them; a timer needs its row's own
     * values copied, as finalConvertView and startTime are.
     */
    private ViewHolder viewHolder;
    private ViewHolder mHolder;
    private ExamListBean.DataBean.ListBean listBean;
    private long duringTime;
    private String timeText;
    private long start_time;
    /**
     * Built with the default constructor, so it is bound to the Looper of the thread that creates
     * the adapter; any message it gets triggers a full redraw.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
        }
    };

    public ExamTodayAdapter(List<ExamListBean.DataBean.ListBean> objects, Context context, long systemTime) {
        super(objects);
        this.mData = objects;
        this.mContext = context;
        this.systemTime = systemTime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because viewHolder is cleared first, the inflate branch always runs: every call builds a
        // new row view, so each timer below belongs to a view used by its own row only.
        viewHolder = null;
        if (viewHolder == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.exam_today_layout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        listBean = mData.get(position);
        start_time = Long.parseLong(listBean.getExam_start_time());

        long launch_time_milliseconds = Long.parseLong(listBean.getExam_start_time()) * 1000;
        String data3 = CommonFunc.getCurrentMillis3(launch_time_milliseconds);
        viewHolder.tv_exam_date.setText(data3);

        // Same icon mapping as the report list: "1", "2" and "3" pick examination_01,
        // examination_03 and examination_02; other values set no image.
        if (listBean.getSubject() != null && listBean.getSubject().equals("1")) {
            viewHolder.iv_exam_subject.setImageResource(R.mipmap.examination_01);
        } else if (listBean.getSubject() != null && listBean.getSubject().equals("2")) {
            viewHolder.iv_exam_subject.setImageResource(R.mipmap.examination_03);
        } else if (listBean.getSubject() != null && listBean.getSubject().equals("3")) {
            viewHolder.iv_exam_subject.setImageResource(R.mipmap.examination_02);
        }

        if (listBean.getExam_name() != null) {
            viewHolder.tv_exam_name.setText(listBean.getExam_name());
        }

        if (listBean.getTime_limit() != null) {
            // The limit text is shown as is with "分钟" appended.
            viewHolder.tv_exam_time.setText(listBean.getTime_limit() + "分钟");
        }

        if (systemTime != 0) {
            // If start_time equals systemTime, neither branch runs and the row gets none of the
            // state styling.
            if (start_time > systemTime) {  //考试未开始,点击按钮不可用
                viewHolder.tv_exam_state.setBackground(mContext.getResources().getDrawable(R.mipmap.examination_icon_bg_01));
                viewHolder.tv_exam_state.setText("即将开考");

                viewHolder.tv_exam_during.setVisibility(View.VISIBLE);
                viewHolder.tv_exam_countdown.setVisibility(View.VISIBLE);

                viewHolder.tv_exam_enter.setBackground(mContext.getResources().getDrawable(R.drawable.btn_unclick));
                viewHolder.tv_exam_enter.setTextColor(Color.rgb(102, 102, 102));
                viewHolder.tv_exam_enter.setEnabled(false);
                // Seconds left until the start: a start of 10000 with systemTime 9000 gives 1000
                // s, so the timer below runs for 1,000,000 ms.
                duringTime = start_time - systemTime;



                //距开考30分钟内,按钮高亮
                if ((start_time - 1800) <= systemTime) {
                    // This restyles the button only; it stays disabled from the setEnabled(false)
                    // above.
                    viewHolder.tv_exam_enter.setBackground(mContext.getResources().getDrawable(R.drawable.button_shape));
                    viewHolder.tv_exam_enter.setTextColor(Color.rgb(255, 255, 255));
                }
                // Copies captured by the timer so its callbacks use this row's view and start
                // time, not the shared fields that later getView calls overwrite.
                final View finalConvertView = convertView;
                final long startTime = start_time;
                // Counts down in milliseconds with a one-second tick; a new timer is started every
                // time this row is drawn, and it stops when its view leaves the window.
                final CountDownTimer countDownTimer = new CountDownTimer(duringTime * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // The remaining time is truncated to whole seconds before formatting, so
                        // 61999 ms becomes 61.
                        timeText = StringUtil.formatTime((millisUntilFinished / 1000));
                        mHolder = (ViewHolder) finalConvertView.getTag();
                        mHolder.tv_exam_countdown.setText(timeText);
                        mHolder.tv_exam_during.setVisibility(View.VISIBLE);
                        mHolder.tv_exam_countdown.setVisibility(View.VISIBLE);

                        // Each tick derives the shared systemTime from this row's start time and
                        // the time left, so several running timers keep it at real time.
                        systemTime = startTime - millisUntilFinished / 1000;
                        // Because the test is exact equality, the highlight fires only on a tick
                        // whose truncated seconds land on the mark: with startTime 10000 and
                        // 1800500 ms left, systemTime becomes 8200. notifyDataSetChanged then
                        // redraws every row against that time.
                        if ((startTime - 1800) == systemTime) {
                            mHolder.tv_exam_enter.setBackground(mContext.getResources().getDrawable(R.drawable.button_shape));
                            mHolder.tv_exam_enter.setTextColor(Color.rgb(255, 255, 255));
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The holder is fetched from this timer's own view, so the row whose
                        // countdown ended is the one updated.
                        mHolder = (ViewHolder) finalConvertView.getTag();
                        mHolder.tv_exam_during.setVisibility(View.INVISIBLE);
                        mHolder.tv_exam_countdown.setVisibility(View.INVISIBLE);

                        mHolder.tv_exam_enter.setBackground(mContext.getResources().getDrawable(R.drawable.button_shape));
                        mHolder.tv_exam_enter.setTextColor(Color.rgb(255, 255, 255));
                        // Each visible row is re-evaluated against the systemTime last written by
                        // the ticks.
                        handler.sendEmptyMessageDelayed(0, 1000);

                    }
                };
                convertView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        countDownTimer.cancel();
                    }
                });
                countDownTimer.start();
            } else if (start_time < systemTime) {
                viewHolder.tv_exam_state.setBackground(mContext.getResources().getDrawable(R.mipmap.examination_icon_bg));
                viewHolder.tv_exam_state.setText("进行中");

                viewHolder.tv_exam_during.setVisibility(View.INVISIBLE);
                viewHolder.tv_exam_countdown.setVisibility(View.INVISIBLE);

                viewHolder.tv_exam_enter.setBackground(mContext.getResources().getDrawable(R.drawable.button_shape));
                viewHolder.tv_exam_enter.setTextColor(Color.rgb(255, 255, 255));

            }
        }
        return convertView;
    }

    /**
     * Holds the eight child views of exam_today_layout; onTick and onFinish read it back through
     * the row view's tag.
     */
    public static class ViewHolder {
        private TextView tv_exam_countdown;
        private TextView tv_exam_during;
        private TextView tv_exam_enter;
        private TextView tv_exam_date;
        private TextView tv_exam_name;
        private ImageView iv_exam_subject;
        private TextView tv_exam_time;
        private TextView tv_exam_state;

        public ViewHolder(View view) {
            tv_exam_state = (TextView) view.findViewById(R.id.tv_exam_state);
            tv_exam_name = (TextView) view.findViewById(R.id.tv_exam_name);
            tv_exam_date = (TextView) view.findViewById(R.id.tv_exam_date);
            tv_exam_time = (TextView) view.findViewById(R.id.tv_exam_time);
            iv_exam_subject = (ImageView) view.findViewById(R.id.iv_exam_subject);
            tv_exam_during = (TextView) view.findViewById(R.id.tv_exam_during);
            tv_exam_countdown = (TextView) view.findViewById(R.id.tv_exam_countdown);
            tv_exam_enter = (TextView) view.findViewById(R.id.tv_exam_enter);
        }
    }
}
