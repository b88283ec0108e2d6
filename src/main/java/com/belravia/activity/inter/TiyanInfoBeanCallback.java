/*
 * Parses a JSON response into a TiyanInfoBean wrapping a single DataBean, as an OkHttp callback
 * that subclasses complete. After the body is read once and the state field is checked, a matching
 * state opens MainTainActivity with the server message and returns null. Otherwise the data object
 * supplies six integer flags and a required base_info object copied into a BaseInfoBean. When
 * has_student_report is 1 it also supplies a student report with two ids. Any JSON error,
 * including a missing key, results in null.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.belravia.activity.model.TiyanInfoBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TiyanInfoBeanCallback extends Callback<TiyanInfoBean> {
    /**
     * Needed only to launch the maintenance screen.
     */
    private Context context;

    public TiyanInfoBeanCallback(Context context) {
        this.context = context;
    }

    @Override
    public TiyanInfoBean parseNetworkResponse(Response response, int id) throws IOException {
        TiyanInfoBean tiyanInfoBean;
        try {
            String responseString = response.body().string();
            JSONObject jsonObject = new JSONObject(responseString);
            // A missing or null state skips the getInt call through the short-circuit and goes
            // straight to normal parsing.
            boolean isnull = jsonObject.isNull("state");
            // state 5438 sends the user to the maintenance screen instead of parsing
            if (isnull || jsonObject.getInt("state") != 5438) {
                tiyanInfoBean = new TiyanInfoBean();
                // data must be an object here, unlike TiyanBeanCallback, which reads data as an
                // array; an array or missing value throws and gives null.
                JSONObject dataJSONObject = jsonObject.getJSONObject("data");
                TiyanInfoBean.DataBean dataBean = new TiyanInfoBean.DataBean();
                dataBean.setHas_student_report(dataJSONObject.getInt("has_student_report"));
                dataBean.setClass_time_state(dataJSONObject.getInt("class_time_state"));
                dataBean.setClass_time_bright(dataJSONObject.getInt("class_time_bright"));
                dataBean.setReport_bright(dataJSONObject.getInt("report_bright"));
                dataBean.setHidden_task(dataJSONObject.getInt("hidden_task"));
                dataBean.setNo_finish_icon(dataJSONObject.getInt("no_finish_icon"));

                TiyanInfoBean.DataBean.BaseInfoBean baseInfoBean = new TiyanInfoBean.DataBean.BaseInfoBean();
                // base_info is mandatory, and all fifteen string keys plus class_channel must be
                // present; getString also turns numeric values into text.
                JSONObject baseinfoJSONObject = dataJSONObject.getJSONObject("base_info");
                baseInfoBean.setTitle(baseinfoJSONObject.getString("title"));
                baseInfoBean.setReal_name(baseinfoJSONObject.getString("real_name"));
                baseInfoBean.setHead_image(baseinfoJSONObject.getString("head_image"));
                baseInfoBean.setTeach_year(baseinfoJSONObject.getString("teach_year"));
                baseInfoBean.setSkilled_in_subject(baseinfoJSONObject.getString("skilled_in_subject"));
                baseInfoBean.setRemark(baseinfoJSONObject.getString("remark"));
                baseInfoBean.setStart_time(baseinfoJSONObject.getString("start_time"));
                baseInfoBean.setEnd_time(baseinfoJSONObject.getString("end_time"));
                baseInfoBean.setStatus(baseinfoJSONObject.getString("status"));
                baseInfoBean.setFile_url(baseinfoJSONObject.getString("file_url"));
                baseInfoBean.setReplay_url(baseinfoJSONObject.getString("replay_url"));
                baseInfoBean.setReplay_token(baseinfoJSONObject.getString("replay_token"));
                baseInfoBean.setStudent_client_token(baseinfoJSONObject.getString("student_client_token"));
                baseInfoBean.setReplay_num(baseinfoJSONObject.getString("replay_num"));
                baseInfoBean.setEeo_url(baseinfoJSONObject.getString("eeo_url"));
                baseInfoBean.setClass_channel(baseinfoJSONObject.getInt("class_channel"));
                dataBean.setBase_info(baseInfoBean);

                // has_student_report is read again rather than taken from dataBean; only exactly 1
                // loads the report, which here carries class_report_id and student_report_id but
                // no class_time_id.
                if (1 == dataJSONObject.getInt("has_student_report")) {
                    JSONObject studentReportJSONObject = dataJSONObject.getJSONObject("student_report");
                    TiyanInfoBean.DataBean.StudentReportBean studentReportBean = new TiyanInfoBean.DataBean.StudentReportBean();
                    studentReportBean.setClass_report_id(studentReportJSONObject.getString("class_report_id"));
                    studentReportBean.setStudent_report_id(studentReportJSONObject.getString("student_report_id"));
                    dataBean.setStudent_report(studentReportBean);

                }
                tiyanInfoBean.setData(dataBean);
            } else {
                Intent intent = new Intent(context, MainTainActivity.class);
                // A missing message throws here, so the catch returns null and no screen opens.
                String message = jsonObject.getString("message");
                intent.putExtra("message", message);
                context.startActivity(intent);
                return null;
            }

        } catch (JSONException e) {
            // Logs and returns null; callers cannot tell this apart from the maintenance case,
            // since both return null.
            e.printStackTrace();
            return null;
        }
        return tiyanInfoBean;
    }

}
