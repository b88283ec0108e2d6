/*
 * Loads system messages in the background and maps the JSON reply onto MessageSysInfo with Gson. A
 * non-null result is handed to the subclass's onCallBack on the UI thread, with no dialog around
 * the request. A state of 5438 opens the maintenance screen in place of a result, and a null
 * download or unparseable JSON also yields no callback.
 */
package com.belravia.activity.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.belravia.activity.model.MessageSysInfo;
import com.belravia.activity.ui.MainTainActivity;
import com.belravia.activity.utils.HttpUtils;
import com.unionpay.sdk.ab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息类型（系统消息）接口类
 */
public abstract class MessageSysTask extends AsyncTask<String, Void, MessageSysInfo> {

    public abstract void onCallBack(MessageSysInfo result);

    /**
     * Passed to the download only; the maintenance branch starts its activity with ab.mContext.
     */
    private Context context;

    public MessageSysTask(Context context) {
        this.context = context;
    }

    @Override
    protected MessageSysInfo doInBackground(String... params) {
        // params[0] must hold the complete request URL.
        String json = HttpUtils.downLoadJson(params[0], context);
        JSONObject jsonObject;
        boolean state;
        try {
            if (json != null){
                jsonObject = new JSONObject(json);
                // For example, a reply with no state, or with state 0, is mapped straight onto
                // MessageSysInfo; only 5438 is diverted.
                state = jsonObject.isNull("state");
                if (state != true){
                    if (jsonObject.getInt("state") == 5438){
                        // 服务器维护中，跳转到维护页面
                        Intent intent = new Intent(ab.mContext, MainTainActivity.class);
                        intent.putExtra("message", jsonObject.getString("message"));
                        // No return on this path, so the method ends with null.
                        ab.mContext.startActivity(intent);
                    }else {
                        Gson gson = new Gson();
                        return gson.fromJson(json, MessageSysInfo.class);
                    }
                }else {
                    Gson gson = new Gson();
                    return gson.fromJson(json, MessageSysInfo.class);
                }
            }
        } catch (JSONException e) {
            // Invalid JSON, or a state that getInt cannot read, ends here with null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(MessageSysInfo messageInfo) {
        super.onPostExecute(messageInfo);
        // A null result skips onCallBack entirely, so callers have no failure signal.
        if (messageInfo != null) {
            onCallBack(messageInfo);
        }
    }

}
