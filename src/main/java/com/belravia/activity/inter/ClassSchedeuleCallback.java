/*
 * Turns an HTTP response into a ClassScheduleBean for an OkHttp callback, checking the JSON state
 * field first. A state of 5438 opens MainTainActivity with the server's message and yields null.
 * Any other or absent state is mapped by Gson.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.belravia.activity.model.ClassScheduleBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 课程是否回看正在使用
 */
public abstract class ClassSchedeuleCallback extends Callback<ClassScheduleBean> {
    private Context context;

    public ClassSchedeuleCallback(Context context) {
        this.context = context;
    }

    @Override
    public ClassScheduleBean parseNetworkResponse(Response response, int id) throws IOException {
        try {
            String jsonStr = response.body().string();
            JSONObject jsonObject = new JSONObject(jsonStr);
            boolean isNull = jsonObject.isNull("state");
            // isNull guards getInt, which would throw on a missing or null state. A body that
            // fails to parse as a JSON object lands in the catch and also returns null.
            if (!isNull && jsonObject.getInt("state") == 5438) {
                Intent intent = new Intent(context, MainTainActivity.class);
                intent.putExtra("message", jsonObject.getString("message"));
                context.startActivity(intent);
            } else {
                return new Gson().fromJson(jsonStr, ClassScheduleBean.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
