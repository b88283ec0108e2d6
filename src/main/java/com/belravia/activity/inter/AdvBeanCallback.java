/*
 * Turns an HTTP response into an AdvBean and leaves the other Callback methods to subclasses. The
 * whole body is read once as text and parsed as a JSON object. A non-null "state" of 5438 starts
 * MainTainActivity with the body's "message" and yields null. Otherwise the "guide" entry under
 * "data" is copied into guide beans when it holds an array. Any JSONException is printed and also
 * yields null.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.belravia.activity.model.AdvBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdvBeanCallback extends Callback<AdvBean> {
    /**
     * Held for the life of the callback and used only to start MainTainActivity.
     */
    private Context context;

    public AdvBeanCallback(Context context) {
        this.context = context;
    }

    @Override
    public AdvBean parseNetworkResponse(Response response, int id) throws IOException {
        try {
            // OkHttp lets a response body be read only once, so the text is kept in a local for
            // all parsing below.
            String string = response.body().string();
            JSONObject jsonObject = new JSONObject(string);
            boolean isNull = jsonObject.isNull("state");
            // isNull is true for both a missing key and a JSON null, so such responses go on to
            // the parsing branch.
            if (!isNull && jsonObject.getInt("state") == 5438) {
                Intent intent = new Intent(context, MainTainActivity.class);
                intent.putExtra("message",jsonObject.getString("message"));
                context.startActivity(intent);
            } else {
                AdvBean advBean = new AdvBean();
                AdvBean.DataBean dataBean = new AdvBean.DataBean();

                JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                String guideJsonObject = dataJsonObject.getString("guide");
                // getString gives the JSON text of whatever "guide" holds. Text that does not
                // start with "{" is read as an array, so "[{...},{...}]" yields two guide beans.
                // An object leaves the guide unset, and any other value makes getJSONArray throw,
                // which ends as null.
                if (!guideJsonObject.startsWith("{")) {
                    //这个Guide 是有多个  多个情况下用List存放
                    JSONArray mGuideJsonArray = dataJsonObject.getJSONArray("guide");
                    List<AdvBean.DataBean.GuideBean> listGuide = new ArrayList<AdvBean.DataBean.GuideBean>();
                    for (int i = 0; i < mGuideJsonArray.length(); i++) {
                        AdvBean.DataBean.GuideBean guideBean = new AdvBean.DataBean.GuideBean();
                        JSONObject jo = mGuideJsonArray.getJSONObject(i);
                        guideBean.setImage_720_1280(jo.getString("image_720_1088"));
                        guideBean.setJump_url_type(jo.getInt("jump_url_type"));
                        guideBean.setJump_url_param(jo.getString("jump_url_param"));
                        listGuide.add(guideBean);
                    }
                    dataBean.setGuide(listGuide);
                }
                advBean.setData(dataBean);
                return advBean;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
