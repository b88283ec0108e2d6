/*
 * Parses a reply into a NewExamBean, using org.json only to read the top-level "state" before Gson
 * maps the whole text. A state of 5438 instead launches MainTainActivity with the reply's
 * "message" and returns null.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.belravia.activity.model.NewExamBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NewExamCallback extends Callback<NewExamBean>  {
    private Context context;

    public NewExamCallback(Context context) {
        this.context = context;
    }

    @Override
    public NewExamBean parseNetworkResponse(Response response, int id) throws IOException {
        try {
            // OkHttp bodies are single-use, so the string is read once and reused.
            String string = response.body().string();
            JSONObject ob = new JSONObject(string);

            boolean aNull = ob.isNull("state");
            // For example, state 0 or no state key goes to Gson, while 5438 goes to the
            // maintenance screen.
            if(aNull || ob.getInt("state") != 5438) {
                Gson gson = new Gson();
                return gson.fromJson(string, NewExamBean.class);
            } else {
                Intent intent = new Intent(context, MainTainActivity.class);
                intent.putExtra("message", ob.getString("message"));
                context.startActivity(intent);
                return null;
            }
        } catch (JSONException e) {
            // A malformed body or a missing "message" ends with null here.
            e.printStackTrace();
            return null;
        }
    }
}
