/*
 * Builds a LoginBean from the login reply with Gson, first inspecting only "state" through
 * org.json. State 5438 skips mapping, opens MainTainActivity with the reply's "message", and
 * returns null to the library.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.belravia.activity.model.LoginBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract  class LoginBeanCallback extends Callback<LoginBean> {

    private Context context;

    public LoginBeanCallback(Context context) {
        this.context = context;
    }

    @Override
    public LoginBean parseNetworkResponse(Response response, int id) throws IOException {
        try {
            // OkHttp consumes the body on this read, so the text is kept for both parsers.
            String string = response.body().string();
            JSONObject ob = new JSONObject(string);

            boolean aNull = ob.isNull("state");
            // For example, a state of 1 or no state key goes to Gson; exactly 5438 goes to the
            // maintenance screen.
            if(aNull || ob.getInt("state") != 5438) {
                Gson gson = new Gson();
                return gson.fromJson(string, LoginBean.class);
            } else {
                Intent intent = new Intent(context, MainTainActivity.class);
                intent.putExtra("message", ob.getString("message"));
                context.startActivity(intent);
                return null;
            }
        } catch (JSONException e) {
            // Only JSONException is handled, by printing it and returning null.
            e.printStackTrace();
            return null;
        }
    }
}
