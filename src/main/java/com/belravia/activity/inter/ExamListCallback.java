/*
 * Deserializes a list response into ExamListBean after a state check on the raw JSON. State 5438
 * opens MainTainActivity carrying the response's message and produces null. A missing state or any
 * other value goes to Gson, which maps the full body.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.belravia.activity.model.ExamListBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * ui-列表数据信息
 */
public abstract class ExamListCallback extends Callback<ExamListBean> {
    private Context context;

    public ExamListCallback(Context context) {
        this.context = context;
    }

    @Override
    public ExamListBean parseNetworkResponse(Response response, int id) throws IOException {
        try {
            String jsonStr = response.body().string();
            JSONObject jsonObject = new JSONObject(jsonStr);
            boolean isNull = jsonObject.isNull("state");
            // In the 5438 case, getString("message") throws if the key is absent. The activity is
            // then not started and null comes back from the catch.
            if (!isNull && jsonObject.getInt("state") == 5438) {
                Intent intent = new Intent(context, MainTainActivity.class);
                intent.putExtra("message", jsonObject.getString("message"));
                context.startActivity(intent);
            } else {
                return new Gson().fromJson(jsonStr, ExamListBean.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
