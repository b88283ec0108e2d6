/*
 * Builds a NoteDetailBean from a reply with Gson after an org.json check of the top-level "state".
 * State 5438 starts MainTainActivity carrying the reply's "message" and hands null back to the
 * callback library.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.belravia.activity.model.NoteDetailBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NoteDetailCallback extends Callback<NoteDetailBean>  {
    private Context context;

    public NoteDetailCallback(Context context) {
        this.context = context;
    }

    @Override
    public NoteDetailBean parseNetworkResponse(Response response, int id) throws IOException {
        try {
            // The body is consumed on this read; the same string is passed to Gson below.
            String string = response.body().string();
            JSONObject ob = new JSONObject(string);

            boolean aNull = ob.isNull("state");
            // An absent or JSON-null state is handled like any value other than 5438.
            if(aNull || ob.getInt("state") != 5438) {
                Gson gson = new Gson();
                return gson.fromJson(string, NoteDetailBean.class);
            } else {
                Intent intent = new Intent(context, MainTainActivity.class);
                intent.putExtra("message", ob.getString("message"));
                context.startActivity(intent);
                return null;
            }
        } catch (JSONException e) {
            // Only JSONException is caught; Gson's unchecked exceptions leave the method.
            e.printStackTrace();
            return null;
        }
    }
}
