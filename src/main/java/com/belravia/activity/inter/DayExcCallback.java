/*
 * Converts a response into a DayExcBean, except when its state field is 5438. In that case
 * MainTainActivity is started with the response's message and null is returned.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.belravia.activity.model.DayExcBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DayExcCallback extends Callback<DayExcBean> {
    private Context context;

    /**
     * The context is used only to launch MainTainActivity.
     */
    public DayExcCallback(Context context) {
        this.context = context;
    }

    @Override
    public DayExcBean parseNetworkResponse(Response response, int id) throws IOException {
        try {
            String jsonStr = response.body().string();
            // Parsing into a JSONObject first means a non-object body throws JSONException, which
            // is printed and turned into a null result. An IOException from reading the body is
            // not caught.
            JSONObject jsonObject = new JSONObject(jsonStr);
            boolean isNull = jsonObject.isNull("state");
            if (!isNull && jsonObject.getInt("state") == 5438) {
                Intent intent = new Intent(context, MainTainActivity.class);
                intent.putExtra("message", jsonObject.getString("message"));
                context.startActivity(intent);
            } else {
                return new Gson().fromJson(jsonStr, DayExcBean.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
