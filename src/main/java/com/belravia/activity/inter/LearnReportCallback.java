/*
 * Parses a reply into a LearnReportBean for the OkHttp callback library. org.json reads only the
 * top-level "state", then Gson maps the whole body. A state of 5438 instead opens MainTainActivity
 * with the reply's "message" and returns null.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.belravia.activity.model.LearnReportBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LearnReportCallback extends Callback<LearnReportBean> {
    private Context context;

    public LearnReportCallback(Context context) {
        this.context = context;
    }

    @Override
    public LearnReportBean parseNetworkResponse(Response response, int id) throws IOException {
        try {
            // The body can be consumed only once, so the same string feeds both org.json and Gson.
            String string = response.body().string();
            JSONObject ob = new JSONObject(string);

            boolean aNull = ob.isNull("state");
            // An absent or JSON-null state counts as a normal reply.
            if (aNull || ob.getInt("state") != 5438) {
                Gson gson = new Gson();
                return gson.fromJson(string, LearnReportBean.class);
            } else {
                Intent intent = new Intent(context, MainTainActivity.class);
                intent.putExtra("message", ob.getString("message"));
                context.startActivity(intent);
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
