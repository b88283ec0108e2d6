/*
 * Turns a reply into a MineDataBean with Gson once org.json has checked the top-level "state".
 * When that state is 5438, MainTainActivity is started with the reply's "message" and null is
 * returned; subclasses handle the rest.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.belravia.activity.model.MineDataBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MineDataBeanCallback extends Callback<MineDataBean> {
    private Context context;

    public MineDataBeanCallback(Context context) {
        this.context = context;
    }

    @Override
    public MineDataBean parseNetworkResponse(Response response, int id) throws IOException {
        try {
            // The body string is read once and shared by both parsers, because OkHttp bodies
            // cannot be read twice.
            String string = response.body().string();
            JSONObject ob = new JSONObject(string);

            boolean aNull = ob.isNull("state");
            // Mapping happens for an absent, JSON-null, or non-5438 state.
            if(aNull || ob.getInt("state") != 5438) {
                Gson gson = new Gson();
                return gson.fromJson(string, MineDataBean.class);
            } else {
                Intent intent = new Intent(context, MainTainActivity.class);
                intent.putExtra("message", ob.getString("message"));
                context.startActivity(intent);
                return null;
            }
        } catch (JSONException e) {
            // A JSONException, such as a body that is not a JSON object, ends with null.
            e.printStackTrace();
            return null;
        }
    }
}
