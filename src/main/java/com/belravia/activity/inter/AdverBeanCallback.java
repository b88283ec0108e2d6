/*
 * Parses a response whose "data" is an array into a list of AdverBean, one bean per element, with
 * each field copied by key. A non-null "state" of 5438 instead starts MainTainActivity with
 * "message" and returns null. Only JSONExceptions raised while reading "data" are caught and
 * turned into null. A failure while reading the body or the "state" check leaves the method, which
 * declares Exception.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.belravia.activity.model.AdverBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdverBeanCallback extends Callback<List<AdverBean>> {
    private Context context;

    public AdverBeanCallback(Context context) {
        this.context = context;
    }

    @Override
    public List<AdverBean> parseNetworkResponse(Response response, int id) throws Exception {
        // The body can be read only once, so this text is the single source for all parsing below.
        String string = response.body().string();
        JSONObject jsonObject = new JSONObject(string);
        boolean isNull = jsonObject.isNull("state");
        if (!isNull && jsonObject.getInt("state") == 5438) {
            Intent intent = new Intent(context, MainTainActivity.class);
            intent.putExtra("message",jsonObject.getString("message"));
            context.startActivity(intent);
        } else {
            try {
                // Every element must have all seven keys read below. One missing key throws, and
                // the whole list is dropped for null, not just that element.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                List<AdverBean> mList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    AdverBean adverBean = new AdverBean();
                    JSONObject jo = jsonArray.getJSONObject(i);
                    adverBean.id = jo.getString("id");
                    adverBean.title = jo.getString("title");
                    adverBean.share = jo.getString("share");
                    adverBean.subtitle = jo.getString("subtitle");
                    adverBean.href = jo.getString("href");
                    adverBean.file_url = jo.getString("file_url");
                    adverBean.cate = jo.getInt("cate");
                    mList.add(adverBean);
                }
                return mList;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
