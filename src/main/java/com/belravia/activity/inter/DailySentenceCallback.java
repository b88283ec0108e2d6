/*
 * Maps a daily sentence response to a DailySentenceBean for an OkHttp callback. The body is first
 * read as a JSONObject to inspect state. A state of 5438 starts MainTainActivity from the stored
 * context with the server message, and anything else is handed to Gson.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.belravia.activity.model.DailySentenceBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 获取每日一句信息
 */
public abstract class DailySentenceCallback extends Callback<DailySentenceBean> {
    private Context context;

    public DailySentenceCallback(Context context) {
        this.context = context;
    }

    @Override
    public DailySentenceBean parseNetworkResponse(Response response, int id) throws IOException {
        try {
            String jsonStr = response.body().string();
            JSONObject jsonObject = new JSONObject(jsonStr);
            boolean isNull = jsonObject.isNull("state");
            // The isNull check keeps getInt from throwing when state is absent. In the 5438 case
            // the method falls through to return null.
            if (!isNull && jsonObject.getInt("state") == 5438) {
                Intent intent = new Intent(context, MainTainActivity.class);
                intent.putExtra("message", jsonObject.getString("message"));
                context.startActivity(intent);
            } else {
                return new Gson().fromJson(jsonStr, DailySentenceBean.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
