/*
 * Fills each row of an exam report list from one list entry, reusing recycled row views through a
 * ViewHolder stored as the view's tag. getView reads the entry at the given position and formats
 * its start time. It picks the state label and its color from the submit type and statistics id,
 * colors the score against the total, and chooses a subject icon.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravia.R;
import com.belravia.activity.model.ExamReportBean;
import com.belravia.activity.utils.CommonFunc;

import java.util.List;

public class ExamReportAdapter extends MyBaseAdapter<ExamReportBean.DataBean.ListBean> {

    private Context mContext;
    /**
     * This is the same list object passed to the superclass; getView indexes it directly by
     * position, so position must be below its size.
     */
    private List<ExamReportBean.DataBean.ListBean> mData;

    public ExamReportAdapter(List<ExamReportBean.DataBean.ListBean> objects, Context context) {
        super(objects);
        this.mData = objects;
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so one is inflated and its holder
        // is stored as the tag; later calls then skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.examreport_layout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ExamReportBean.DataBean.ListBean listBean = mData.get(position);

        // The start time is a numeric string in seconds, and Long.parseLong throws
        // NumberFormatException for null or non-numeric text; multiplying by 1000 gives
        // milliseconds for CommonFunc.getCurrentMillis3, so "1500000000" becomes 1500000000000.
        long start_time = Long.parseLong(listBean.getExam_start_time());
        long launch_time_milliseconds = start_time * 1000;
        String data3 = CommonFunc.getCurrentMillis3(launch_time_milliseconds);
        viewHolder.tv_examreport_date.setText(data3);

        final int exam_total_score = listBean.getTotle_score();
        final int student_score = listBean.getRight_score();

        // A non-null submit type overrides the statistics id: the label reads "未参加考试" in red
        // whatever statistics_id holds.
        if (listBean.getExam_submit_type() != null) {
            viewHolder.tv_examreport_state.setText("未参加考试");
            viewHolder.tv_examreport_state.setTextColor(Color.rgb(245, 78, 98));
            // The same score rule repeats in all three branches: zero shows a grey "0", a score
            // equal to the total is green, and anything else is red; with total 0 and score 0 the
            // zero test comes first, so the row is grey.
            if (student_score == 0) {
                viewHolder.tv_examreport_score.setTextColor(Color.rgb(153, 153, 153));
                viewHolder.tv_examreport_score.setText("0");
            } else if (student_score == exam_total_score) {
                viewHolder.tv_examreport_score.setTextColor(Color.rgb(35, 172, 56));
                viewHolder.tv_examreport_score.setText(student_score + "");
            } else {
                viewHolder.tv_examreport_score.setText(student_score + "");
                viewHolder.tv_examreport_score.setTextColor(Color.rgb(245, 78, 98));
            }
        } else {
            // With no submit type the label text is always "考试报告"; only its color depends on the
            // statistics id, grey when null and green otherwise.
            if (listBean.getStatistics_id() == null) {
                viewHolder.tv_examreport_state.setText("考试报告");
                viewHolder.tv_examreport_state.setTextColor(Color.rgb(153, 153, 153));
                if (student_score == 0) {
                    viewHolder.tv_examreport_score.setTextColor(Color.rgb(153, 153, 153));
                    viewHolder.tv_examreport_score.setText("0");
                } else if (student_score == exam_total_score) {
                    viewHolder.tv_examreport_score.setTextColor(Color.rgb(35, 172, 56));
                    viewHolder.tv_examreport_score.setText(student_score + "");
                } else {
                    viewHolder.tv_examreport_score.setText(student_score + "");
                    viewHolder.tv_examreport_score.setTextColor(Color.rgb(245, 78, 98));
                }
            } else {
                viewHolder.tv_examreport_state.setText("考试报告");
                viewHolder.tv_examreport_state.setTextColor(Color.rgb(35, 172, 56));
                if (student_score == 0) {
                    viewHolder.tv_examreport_score.setTextColor(Color.rgb(153, 153, 153));
                    viewHolder.tv_examreport_score.setText("0");
                } else if (student_score == exam_total_score) {
                    viewHolder.tv_examreport_score.setTextColor(Color.rgb(35, 172, 56));
                    viewHolder.tv_examreport_score.setText(student_score + "");
                } else {
                    viewHolder.tv_examreport_score.setText(student_score + "");
                    viewHolder.tv_examreport_score.setTextColor(Color.rgb(245, 78, 98));
                }
            }
        }

        // Codes "1", "2" and "3" map to examination_01, examination_03 and examination_02 in that
        // order; a null or other value sets no image, so a recycled row keeps its last icon.
        if (listBean.getSubject() != null && listBean.getSubject().equals("1")) {
            viewHolder.iv_examreport_subject.setImageResource(R.mipmap.examination_01);
        } else if (listBean.getSubject() != null && listBean.getSubject().equals("2")) {
            viewHolder.iv_examreport_subject.setImageResource(R.mipmap.examination_03);
        } else if (listBean.getSubject() != null && listBean.getSubject().equals("3")) {
            viewHolder.iv_examreport_subject.setImageResource(R.mipmap.examination_02);
        }

        // A null name leaves the text view untouched, so a recycled row keeps its earlier text.
        if (listBean.getExam_name() != null) {
            viewHolder.tv_examreport_name.setText(listBean.getExam_name());
        }

        return convertView;
    }

    public static class ViewHolder {
        private TextView tv_examreport_date;
        private TextView tv_examreport_score;
        private TextView tv_examreport_name;
        private TextView tv_examreport_state;
        private ImageView iv_examreport_subject;

        public ViewHolder(View view) {
            tv_examreport_date = (TextView) view.findViewById(R.id.tv_examreport_date);
            tv_examreport_score = (TextView) view.findViewById(R.id.tv_examreport_score);
            tv_examreport_name = (TextView) view.findViewById(R.id.tv_examreport_name);
            tv_examreport_state = (TextView) view.findViewById(R.id.tv_examreport_state);
            iv_examreport_subject = (ImageView) view.findViewById(R.id.iv_examreport_subject);
        }
    }
}
