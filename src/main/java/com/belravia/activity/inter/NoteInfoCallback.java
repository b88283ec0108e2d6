/*
 * Maps a reply to a NoteInfoBean for the OkHttp callback library. org.json reads "state" first;
 * Gson then maps the whole body. When state is 5438, MainTainActivity opens with the reply's
 * "message" and null is returned.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.belravia.activity.model.NoteInfoBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NoteInfoCallback extends Callback<NoteInfoBean> {
    private Context context;

    public NoteInfoCallback(Context context) {
        this.context = context;
    }

    @Override
    public NoteInfoBean parseNetworkResponse(Response response, int id) throws IOException {
        try {
            // The body is kept as one string because OkHttp lets it be read only once.
            String string = response.body().string();
            JSONObject ob = new JSONObject(string);

            boolean aNull = ob.isNull("state");
            // Gson runs for a missing, JSON-null, or non-5438 state.
            if (aNull || ob.getInt("state") != 5438) {
                Gson gson = new Gson();
                return gson.fromJson(string, NoteInfoBean.class);
            } else {
                Intent intent = new Intent(context, MainTainActivity.class);
                intent.putExtra("message", ob.getString("message"));
                context.startActivity(intent);
                return null;
            }
        } catch (JSONException e) {
            // org.json failures are printed and turned into null.
            e.printStackTrace();
            return null;
        }
    }
}
