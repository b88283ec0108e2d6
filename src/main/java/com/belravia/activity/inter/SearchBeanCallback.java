/*
 * Checks the response's top-level "state" and, unless it equals 5438, maps the whole body into a
 * SearchResultBean with Gson. A state of 5438 starts MainTainActivity with the server's "message"
 * and returns null.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.belravia.activity.model.SearchResultBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SearchBeanCallback extends Callback<SearchResultBean> {

    /**
     * Held only so the 5438 branch can start MainTainActivity.
     */
    private Context context;
    public SearchBeanCallback(Context context) {
        this.context=context;
    }

    @Override
    public SearchResultBean parseNetworkResponse(Response response, int id) throws IOException {
        JSONObject jsonObject;
        try {
            // The body string is kept so Gson can parse the same text that was checked, since the
            // body cannot be read twice.
            String json = response.body().string();
            jsonObject = new JSONObject(json);
            boolean state= jsonObject.isNull("state");
            if (state||jsonObject.getInt("state")!=5438){
                // Gson fills only the fields SearchResultBean declares and ignores other keys.
                // Malformed JSON for the bean raises a Gson exception that is not caught here.
                SearchResultBean searchResultBean = new Gson().fromJson(json, SearchResultBean.class);
                return searchResultBean;
            }else {
                Intent intent=new Intent(context, MainTainActivity.class);
                intent.putExtra("message",jsonObject.getString("message"));
                context.startActivity(intent);
            }
        } catch (JSONException e) {
            // A JSONException (for example, a non-integer state or a missing message) ends in a
            // null result.
            e.printStackTrace();
        }
        return null;
    }
}
