/*
 * Parses an order reply into an OrderBean. org.json checks only the top-level "state", and Gson
 * maps the full text. A state of 5438 opens MainTainActivity with the reply's "message" and
 * returns null; subclasses supply the response handlers.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.belravia.activity.model.OrderBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OrderBeanCallback  extends Callback<OrderBean>{

    private Context context;

    public OrderBeanCallback(Context context) {
        this.context = context;
    }

    @Override
    public OrderBean parseNetworkResponse(Response response, int id) throws IOException {
        try {
            // The single-use body is read once and reused by both parsers.
            String string = response.body().string();
            JSONObject ob = new JSONObject(string);

            boolean aNull = ob.isNull("state");
            // An absent or JSON-null state counts as a normal reply and is mapped.
            if (aNull || ob.getInt("state") != 5438) {
                Gson gson = new Gson();
                return gson.fromJson(string, OrderBean.class);
            } else {
                Intent intent = new Intent(context, MainTainActivity.class);
                intent.putExtra("message", ob.getString("message"));
                context.startActivity(intent);
                return null;
            }
        } catch (JSONException e) {
            // Only JSONException is caught here; Gson's unchecked exceptions pass out of the
            // method.
            e.printStackTrace();
            return null;
        }
    }
}
