/*
 * Gates the response on its top-level "state": 5438 starts MainTainActivity with the server's
 * "message" and yields null, and anything else is mapped into a SubjectDetailBean with Gson. The
 * Context passed in is kept only for that activity launch.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.belravia.activity.model.SubjectDetailBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SubjectDetailBeanCallback extends Callback<SubjectDetailBean> {

    private Context context;
    public SubjectDetailBeanCallback(Context context) {
        this.context=context;
    }

    @Override
    public SubjectDetailBean parseNetworkResponse(Response response, int id) throws IOException {
        JSONObject jsonObject;
        try {
            // Read once and reused, because the body stream cannot be consumed a second time for
            // Gson.
            String json = response.body().string();
            jsonObject = new JSONObject(json);
            boolean state= jsonObject.isNull("state");
            // isNull covers both a missing and a JSON-null state, and short-circuiting keeps
            // getInt from running in that case.
            if (state||jsonObject.getInt("state")!=5438){
                SubjectDetailBean resultBean = new Gson().fromJson(json, SubjectDetailBean.class);
                return resultBean;
            }else {
                Intent intent=new Intent(context, MainTainActivity.class);
                intent.putExtra("message",jsonObject.getString("message"));
                context.startActivity(intent);
            }
        } catch (JSONException e) {
            // A JSONException, for example from a non-integer state, leads to a null result. An
            // IOException while reading the body propagates to the caller.
            e.printStackTrace();
        }
        return null;
    }
}
