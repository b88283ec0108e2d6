/*
 * Maps a reply to a LivingBean with Gson after org.json checks the top-level "state". When state
 * is 5438, it starts MainTainActivity carrying the reply's "message" and returns null; subclasses
 * still supply the response handlers.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.belravia.activity.model.LivingBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LivingBeanCallback extends Callback<LivingBean> {
    private Context context;

    public LivingBeanCallback(Context context) {
        this.context = context;
    }

    @Override
    public LivingBean parseNetworkResponse(Response response, int id) throws IOException {
        try {
            // The body is read once into a string because OkHttp bodies cannot be re-read.
            String string = response.body().string();
            JSONObject ob = new JSONObject(string);

            boolean aNull = ob.isNull("state");
            // Gson is reached only when state is missing, JSON null, or any value other than 5438.
            if (aNull || ob.getInt("state") != 5438) {
                Gson gson = new Gson();
                return gson.fromJson(string, LivingBean.class);
            } else {
                Intent intent = new Intent(context, MainTainActivity.class);
                intent.putExtra("message", ob.getString("message"));
                context.startActivity(intent);
                return null;
            }
        } catch (JSONException e) {
            // A malformed body or a missing "message" ends here with null; Gson errors are
            // unchecked and are not caught.
            e.printStackTrace();
            return null;
        }
    }
}
