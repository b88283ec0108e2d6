/*
 * Turns a JSON response into a TiyanBean holding a list of DataBean entries, as an OkHttp callback
 * whose remaining methods subclasses supply. The body is read once as text and parsed with
 * org.json. If the numeric state field equals the special value, the code starts MainTainActivity
 * with the server's message and returns null. Otherwise each element of the data array is copied
 * field by field into a DataBean, with an optional nested student report. Any JSON error gives
 * null.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.belravia.activity.model.TiyanBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TiyanBeanCallback extends Callback<TiyanBean> {
    /**
     * Used only in the maintenance branch, to build the Intent and start the activity.
     */
    private Context context;

    public TiyanBeanCallback(Context context) {
        this.context = context;
    }

    @Override
    public TiyanBean parseNetworkResponse(Response response, int id) throws IOException {
        TiyanBean tiyanBean;

        try {
            String responseString = response.body().string();
            JSONObject jsonObject = new JSONObject(responseString);
            // isNull is true for a missing key or a JSON null; the short-circuit then skips
            // getInt, which would throw on a missing key, so such responses are parsed as normal
            // data.
            boolean isnull = jsonObject.isNull("state");
            // state 5438 sends the user to the maintenance screen instead of parsing
            if (isnull || jsonObject.getInt("state") != 5438) {
                tiyanBean = new TiyanBean();
                // A missing or non-array data field throws and ends in null; an empty array gives
                // a TiyanBean with an empty list.
                JSONArray dataarray = jsonObject.getJSONArray("data");
                List<TiyanBean.DataBean> dataBeanList = new ArrayList<>();
                // Every key read below is required: one absent key in any element throws, so the
                // whole result becomes null rather than a partial list.
                for (int j = 0; j < dataarray.length(); j++) {
                    TiyanBean.DataBean dataBean = new TiyanBean.DataBean();
                    JSONObject databeanJSONObject = dataarray.getJSONObject(j);
                    dataBean.setTitle(databeanJSONObject.getString("title"));
                    dataBean.setSubject(databeanJSONObject.getString("subject"));
                    dataBean.setStart_time(databeanJSONObject.getString("start_time"));
                    dataBean.setEnd_time(databeanJSONObject.getString("end_time"));
                    dataBean.setClass_id(databeanJSONObject.getString("class_id"));
                    dataBean.setStatus(databeanJSONObject.getString("status"));
                    dataBean.setFile_url(databeanJSONObject.getString("file_url"));
                    dataBean.setReplay_url(databeanJSONObject.getString("replay_url"));
                    dataBean.setReplay_token(databeanJSONObject.getString("replay_token"));
                    dataBean.setStudent_client_token(databeanJSONObject.getString("student_client_token"));
                    dataBean.setEeo_url(databeanJSONObject.getString("eeo_url"));
                    dataBean.setClass_channel(databeanJSONObject.getInt("class_channel"));
                    dataBean.setReplay_num(databeanJSONObject.getString("replay_num"));
                    dataBean.setHidden_task(databeanJSONObject.getInt("hidden_task"));
                    dataBean.setReport_bright(databeanJSONObject.getInt("report_bright"));
                    dataBean.setClass_time_bright(databeanJSONObject.getInt("class_time_bright"));
                    dataBean.setClass_time_state(databeanJSONObject.getInt("class_time_state"));

                    int has_student_report = databeanJSONObject.getInt("has_student_report");
                    // Only the value 1 reads student_report; for 0 or any other number the report
                    // is never set on the entry.
                    if (1 == has_student_report) {
                        TiyanBean.DataBean.StudentReportBean studentReportBean = new TiyanBean.DataBean.StudentReportBean();
                        JSONObject studentReportJSONObject = databeanJSONObject.getJSONObject("student_report");
                        studentReportBean.setStudent_report_id(studentReportJSONObject.getString("student_report_id"));
                        studentReportBean.setClass_report_id(studentReportJSONObject.getString("class_report_id"));
                        studentReportBean.setClass_time_id(studentReportJSONObject.getString("class_time_id"));
                        dataBean.setStudent_report(studentReportBean);
                    }

                    dataBeanList.add(dataBean);

                }
                tiyanBean.setData(dataBeanList);
            } else {
                Intent intent = new Intent(context, MainTainActivity.class);
                // If message is absent this throws before startActivity, so the catch returns null
                // without opening the screen.
                String message = jsonObject.getString("message");
                intent.putExtra("message", message);
                context.startActivity(intent);
                return null;
            }

        } catch (JSONException e) {
            // JSON failures are logged and turned into null; an IOException from reading the body
            // is not caught here and propagates.
            e.printStackTrace();
            return null;
        }
        return tiyanBean;
    }
}
