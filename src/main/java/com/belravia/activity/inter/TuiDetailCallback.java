/*
 * Turns a response into a TuiDetailBean by Gson-mapping the whole body text, after an org.json
 * pass used only to check the state field. A matching state opens MainTainActivity with the
 * server's message and returns null instead.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.belravia.activity.model.TuiDetailBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TuiDetailCallback extends Callback<TuiDetailBean> {
    private Context context;

    public TuiDetailCallback(Context context) {
        this.context = context;
    }

    @Override
    public TuiDetailBean parseNetworkResponse(Response response, int id) throws IOException {

        TuiDetailBean tuiDetailBean;
        try {
            String responseString = response.body().string();
            JSONObject jsonObject = new JSONObject(responseString);
            boolean isnull = jsonObject.isNull("state");
            // state 5438 sends the user to the maintenance screen instead of parsing
            if (isnull || jsonObject.getInt("state") != 5438) {
                Gson gson = new Gson();
                // Gson maps the string already read, since the body can be consumed only once;
                // JSON keys without a matching field are ignored.
                tuiDetailBean = gson.fromJson(responseString, TuiDetailBean.class);
            } else {
                Intent intent = new Intent(context, MainTainActivity.class);
                String message = jsonObject.getString("message");
                intent.putExtra("message", message);
                context.startActivity(intent);
                return null;
            }

        } catch (JSONException e) {
            // Only org.json errors from the state check or the message lookup land here, giving
            // null.
            e.printStackTrace();
            return null;
        }

        return tuiDetailBean;
    }

}
