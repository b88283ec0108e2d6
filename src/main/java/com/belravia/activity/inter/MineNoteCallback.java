/*
 * Maps a reply to a MineNoteBean for the OkHttp callback library. org.json checks only "state",
 * and Gson reads the rest. State 5438 opens MainTainActivity with the reply's "message" and
 * returns null.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.belravia.activity.model.MineNoteBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MineNoteCallback extends Callback<MineNoteBean> {
    private Context context;

    public MineNoteCallback(Context context) {
        this.context = context;
    }

    @Override
    public MineNoteBean parseNetworkResponse(Response response, int id) throws IOException {
        try {
            // The body is consumed here and kept as one string for both parsers.
            String string = response.body().string();
            JSONObject ob = new JSONObject(string);

            boolean aNull = ob.isNull("state");
            // A missing or JSON-null state still leads to Gson mapping.
            if (aNull || ob.getInt("state") != 5438) {
                Gson gson = new Gson();
                return gson.fromJson(string, MineNoteBean.class);
            } else {
                Intent intent = new Intent(context, MainTainActivity.class);
                intent.putExtra("message", ob.getString("message"));
                context.startActivity(intent);
                return null;
            }
        } catch (JSONException e) {
            // Only org.json failures are caught and returned as null; Gson errors propagate as
            // unchecked exceptions.
            e.printStackTrace();
            return null;
        }
    }
}
