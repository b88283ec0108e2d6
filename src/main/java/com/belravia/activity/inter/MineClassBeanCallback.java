/*
 * Parses a reply into a MineClassBean for the OkHttp callback library. The top-level "state" is
 * read with org.json and the full body is then mapped by Gson. State 5438 opens MainTainActivity
 * with the reply's "message" and yields null instead of a bean.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.belravia.activity.model.MineClassBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MineClassBeanCallback extends Callback<MineClassBean>  {
    private Context context;

    public MineClassBeanCallback(Context context) {
        this.context = context;
    }

    @Override
    public MineClassBean parseNetworkResponse(Response response, int id) throws IOException {
        try {
            // One read of the body, reused below, since OkHttp bodies are single-use.
            String string = response.body().string();
            JSONObject ob = new JSONObject(string);

            boolean aNull = ob.isNull("state");
            // A missing or JSON-null state is treated like any value other than 5438.
            if(aNull || ob.getInt("state") != 5438) {
                Gson gson = new Gson();
                return gson.fromJson(string, MineClassBean.class);
            } else {
                Intent intent = new Intent(context, MainTainActivity.class);
                intent.putExtra("message", ob.getString("message"));
                context.startActivity(intent);
                return null;
            }
        } catch (JSONException e) {
            // org.json errors become null here; Gson's unchecked exceptions are not caught.
            e.printStackTrace();
            return null;
        }
    }
}
