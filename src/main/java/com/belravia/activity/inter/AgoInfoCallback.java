/*
 * Maps the response body to an AgoInfoBean with Gson after a state check. The body is parsed once
 * as a JSONObject to look at "state". A non-null 5438 opens MainTainActivity with "message" and
 * returns null; otherwise the same text goes to Gson. A JSONException from the check is printed
 * and leads to null.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.belravia.activity.model.AgoInfoBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AgoInfoCallback extends Callback<AgoInfoBean> {
    private Context context;

    public AgoInfoCallback(Context context) {
        this.context = context;
    }

    @Override
    public AgoInfoBean parseNetworkResponse(Response response, int id) throws IOException {
        try {
            String string = response.body().string();
            JSONObject jsonObject = new JSONObject(string);
            boolean isNull = jsonObject.isNull("state");
            if (!isNull && jsonObject.getInt("state") == 5438) {
                Intent intent = new Intent(context, MainTainActivity.class);
                intent.putExtra("message",jsonObject.getString("message"));
                context.startActivity(intent);
            }else {
                // Gson works from the saved body text, since the response body cannot be read a
                // second time.
                return new Gson().fromJson(string, AgoInfoBean.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
