/*
 * Parses a response body into a PoemDetailBean with Gson, except when the top-level state is 5438.
 * Then MainTainActivity is started with the message field and the method returns null. A JSON
 * error also returns null.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.belravia.activity.model.PoemDetailBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 诗词详情
 *
 */
public abstract class PoemDetailCallback extends Callback<PoemDetailBean> {

    private Context context;

    public PoemDetailCallback(Context context) {
        this.context = context;
    }

    @Override
    public PoemDetailBean parseNetworkResponse(Response response, int id) throws IOException {
        try {
            // The body is consumed once here and reused for the JSONObject check and for Gson.
            String result = response.body().string();
            JSONObject jsonObject = new JSONObject(result);

            boolean state = jsonObject.isNull("state");
            // For example, state 1 or no state at all goes to Gson, while 5438 goes to the else
            // branch.
            if (state || jsonObject.getInt("state") != 5438) {
                return new Gson().fromJson(result, PoemDetailBean.class);
            } else {
                //全站维护
                Intent intent = new Intent(context, MainTainActivity.class);
                intent.putExtra("message", jsonObject.getString("message"));
                context.startActivity(intent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
