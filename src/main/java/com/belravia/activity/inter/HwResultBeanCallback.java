/*
 * Converts a homework result response to HwResultBean with Gson, but only when state is 1. A state
 * of 5438 opens MainTainActivity with the message. All other paths return null.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.belravia.activity.model.HwResultBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 课后作业提交与作业
 */
public abstract class HwResultBeanCallback extends Callback<HwResultBean> {
    private Context context;

    public HwResultBeanCallback(Context context) {
        this.context = context;
    }

    @Override
    public HwResultBean parseNetworkResponse(Response response, int id) throws IOException {
        try {
            String jsonStr = response.body().string();
            JSONObject jsonObject = new JSONObject(jsonStr);
            boolean isNull = jsonObject.isNull("state");
            if (!isNull && jsonObject.getInt("state") == 5438) {
                Intent intent = new Intent(context, MainTainActivity.class);
                intent.putExtra("message", jsonObject.getString("message"));
                context.startActivity(intent);
            } else if (jsonObject.getInt("state") == 1) {
                return new Gson().fromJson(jsonStr, HwResultBean.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
