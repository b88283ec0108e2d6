/*
 * Maps a homework question list response to HwListBean via Gson, but only when state is 1. State
 * 5438 opens MainTainActivity with the server message. Every other outcome returns null.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.belravia.activity.model.HwListBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 课后作业-题目列表
 */
public abstract class HwListBeanCallback extends Callback<HwListBean> {
    private Context context;

    public HwListBeanCallback(Context context) {
        this.context = context;
    }

    @Override
    public HwListBean parseNetworkResponse(Response response, int id) throws IOException {
        try {
            String jsonStr = response.body().string();
            JSONObject jsonObject = new JSONObject(jsonStr);
            boolean isNull = jsonObject.isNull("state");
            if (!isNull && jsonObject.getInt("state") == 5438) {
                Intent intent = new Intent(context, MainTainActivity.class);
                intent.putExtra("message", jsonObject.getString("message"));
                context.startActivity(intent);
            } else if (jsonObject.getInt("state") == 1) {
                return new Gson().fromJson(jsonStr, HwListBean.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
