/*
 * Parses a home-screen response that is either a JSON array of arrays or, when it starts with "{",
 * a JSON object carrying a message. In the array form, the first inner array becomes AdverBean
 * entries and every later inner array becomes SubjectBean entries, all gathered into the mData
 * field and returned. In the object form it starts MainTainActivity with the message and returns
 * null.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.belravia.activity.model.AdverBean;
import com.belravia.activity.model.HomeBean;
import com.belravia.activity.model.SubjectBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 将未知的json数据进行处理
 */
public abstract class HomeBeanCallback extends Callback<HomeBean> {
    /**
     * The result and both lists are created once per callback instance. Reusing the instance
     * therefore appends to the same lists and returns the same HomeBean object.
     */
    private HomeBean mData = new HomeBean();
    private List<AdverBean> adverBeanList = new ArrayList<>();
    private List<SubjectBean> subjectBeanList = new ArrayList<>();
    private Context context;

    public HomeBeanCallback(Context context) {
        this.context = context;
    }

    @Override
    public HomeBean parseNetworkResponse(Response response, int id) throws IOException {
        try {
            String jsonStr = response.body().string();
            // Only the first character is tested and no state value is read. Any object body is
            // therefore sent to MainTainActivity and must contain a message key.
            if (!jsonStr.startsWith("{")) {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Index 0 holds the advert list. For example, [[a1,a2],[s1],[s2,s3]] yields
                    // two AdverBeans and three SubjectBeans, because every later index appends to
                    // one shared subjectBeanList.
                    if (i == 0) {
                        JSONArray jsonArray1 = jsonArray.getJSONArray(i);
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            AdverBean adverbean = new AdverBean();
                            JSONObject jsonObject = jsonArray1.getJSONObject(j);
                            adverbean.id = jsonObject.getString("id");
                            adverbean.title = jsonObject.getString("title");
                            adverbean.share = jsonObject.getString("share");
                            adverbean.subtitle = jsonObject.getString("subtitle");
                            adverbean.href = jsonObject.getString("href");
                            adverbean.file_url = jsonObject.getString("file_url");
                            adverBeanList.add(adverbean);
                        }
                        mData.setAdverBeenList(adverBeanList);
                    } else {
                        JSONArray jsonArray1 = jsonArray.getJSONArray(i);
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            SubjectBean subjectbean = new SubjectBean();
                            JSONObject jsonObject = jsonArray1.getJSONObject(j);
                            subjectbean.id = jsonObject.getString("id");
                            subjectbean.title = jsonObject.getString("title");
                            subjectbean.share = jsonObject.getString("share");
                            subjectbean.subtitle = jsonObject.getString("subtitle");
                            subjectbean.href = jsonObject.getString("href");
                            subjectbean.file_url = jsonObject.getString("file_url");
                            subjectBeanList.add(subjectbean);
                        }
                        // Each later inner array calls setSubjectBeanList again, with the same
                        // growing list.
                        mData.setSubjectBeanList(subjectBeanList);
                    }
                }
                return mData;
            } else {
                JSONObject jsonObject = new JSONObject(jsonStr);
                Intent intent = new Intent(context, MainTainActivity.class);
                intent.putExtra("message", jsonObject.getString("message"));
                context.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
