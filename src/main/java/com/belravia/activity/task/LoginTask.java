/*
 * Sends a request in the background and reduces the JSON reply to its message text while a dialog
 * that cannot be cancelled is shown. onPreExecute chooses the dialog label from type,
 * doInBackground downloads from params[0] and copies the message field into a new LoginInfo, and
 * onPostExecute passes a non-null result to onCallBack before it dismisses the dialog. The reply's
 * state matters only when it equals 5438; that value opens the maintenance screen instead of
 * returning a result.
 */
package com.belravia.activity.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import com.belravia.R;
import com.belravia.activity.model.LoginInfo;
import com.belravia.activity.ui.MainTainActivity;
import com.belravia.activity.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信发送生命周期类
 */
public abstract class LoginTask extends AsyncTask<String, Void, LoginInfo> {
    private Dialog progressDialog;
    /**
     * Selects the dialog label: 2 shows the sending text, and any other value leaves the label
     * empty.
     */
    private int type;

    /**
     * Only message is filled in on the LoginInfo passed here; the reply's other fields are not
     * copied.
     */
    public abstract void onCallBack(LoginInfo result);

    private Context mContext;
    public LoginTask(Context context,int type){
        this.mContext=context;
        this.type = type;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new Dialog(mContext, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.login_dialog);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        if(type == 2) {
            msg.setText("正在发送");
        }else {
            msg.setText("");
        }
        progressDialog.show();
    }

    @Override
    protected LoginInfo doInBackground(String... params) {
        // Created up front but returned only on the two success branches; every other path returns
        // null.
        LoginInfo loginInfo = new LoginInfo();
        String json = HttpUtils.downLoadJson(params[0], mContext);
        JSONObject jsonObject;
        boolean state;
        try {
            if (json != null){
                jsonObject = new JSONObject(json);
                state = jsonObject.isNull("state");
                // For example, {"state":1,"message":"ok"} returns a LoginInfo whose message is
                // "ok", and a reply with no state field behaves the same.
                if (state != true){
                    if (jsonObject.getInt("state") == 5438){
                        // 服务器维护中，跳转到维护页面
                        Intent intent = new Intent(mContext, MainTainActivity.class);
                        intent.putExtra("message", jsonObject.getString("message"));
                        // No return follows, so this path ends in null and onCallBack does not
                        // run.
                        mContext.startActivity(intent);
                    }else {
                        // getString throws JSONException when message is absent, which turns the
                        // result into null.
                        String object = new JSONObject(json).getString("message");
                        loginInfo.message = object;
                        return loginInfo;
                    }
                }else {
                    String object = new JSONObject(json).getString("message");
                    loginInfo.message = object;
                    return loginInfo;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(LoginInfo loginInfo) {
        super.onPostExecute(loginInfo);
        if (loginInfo != null) {
            onCallBack(loginInfo);
        }
        // Dismissed after the callback, for both message and null results.
        progressDialog.dismiss();
    }

}
