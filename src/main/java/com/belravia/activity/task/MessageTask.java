/*
 * Loads message data in the background and maps the JSON reply onto MessageInfo with Gson, handing
 * a non-null result to the subclass's onCallBack on the UI thread. No progress dialog is involved.
 * A state of 5438 opens the maintenance screen and produces no result, and the same happens for a
 * null download or JSON that cannot be parsed.
 */
package com.belravia.activity.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.belravia.activity.model.MessageInfo;
import com.belravia.activity.ui.MainTainActivity;
import com.belravia.activity.utils.HttpUtils;
import com.unionpay.sdk.ab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息类型（消息列表）接口类
 */
public abstract class MessageTask extends AsyncTask<String, Void, MessageInfo> {

    public abstract void onCallBack(MessageInfo result);

    /**
     * Used only for the download; the maintenance intent uses ab.mContext.
     */
    private Context context;

    public MessageTask(Context context) {
        this.context = context;
    }

    @Override
    protected MessageInfo doInBackground(String... params) {
        // params[0] is the request URL passed to execute.
        String json = HttpUtils.downLoadJson(params[0], context);
        JSONObject jsonObject;
        boolean state;
        try {
            if (json != null){
                jsonObject = new JSONObject(json);
                // An absent or null state is treated as success, just like any value except 5438.
                state = jsonObject.isNull("state");
                if (state != true){
                    if (jsonObject.getInt("state") == 5438){
                        // 服务器维护中，跳转到维护页面
                        Intent intent = new Intent(ab.mContext, MainTainActivity.class);
                        intent.putExtra("message", jsonObject.getString("message"));
                        // Falls through to the final return, so the caller receives null.
                        ab.mContext.startActivity(intent);
                    }else {
                        Gson gson = new Gson();
                        return gson.fromJson(json, MessageInfo.class);
                    }
                }else {
                    Gson gson = new Gson();
                    return gson.fromJson(json, MessageInfo.class);
                }
            }
        } catch (JSONException e) {
            // A parse failure or non-numeric state leaves the result null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(MessageInfo messageInfo) {
        super.onPostExecute(messageInfo);
        // Only non-null results reach onCallBack; failures produce no call at all.
        if (messageInfo != null) {
            onCallBack(messageInfo);
        }
    }

}
