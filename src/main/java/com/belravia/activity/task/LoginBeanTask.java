/*
 * Runs a login request off the UI thread while a loading dialog that cannot be cancelled is on
 * screen, then hands the parsed LoginBean to the subclass through onCallBack. onPreExecute builds
 * and shows the dialog, doInBackground downloads the JSON from params[0] and maps it with Gson,
 * and onPostExecute delivers a non-null result before it dismisses the dialog. The dialog field
 * links the first and last steps, so the task has to be started through execute.
 */
package com.belravia.activity.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belravia.R;
import com.belravia.activity.model.LoginBean;
import com.belravia.activity.ui.MainTainActivity;
import com.belravia.activity.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆生命周期类
 */
public abstract class LoginBeanTask extends AsyncTask<String, Void, LoginBean> {
    private Dialog progressDialog;

    /**
     * Called on the UI thread only when doInBackground returned a bean; download, parse and
     * maintenance cases never reach it.
     */
    public abstract void onCallBack(LoginBean result);

    private Context mContext;
    public LoginBeanTask(Context context){
        this.mContext=context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new Dialog(mContext, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.login_dialog);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("正在登录");
        progressDialog.show();
    }

    @Override
    protected LoginBean doInBackground(String... params) {
        // params[0] must be the full request URL; a null reply skips parsing and the result is
        // null.
        String json = HttpUtils.downLoadJson(params[0], mContext);
        JSONObject jsonObject;
        boolean state;
        try {
            if (json != null){
                jsonObject = new JSONObject(json);
                // A missing or null state counts as a normal reply, so the whole JSON is mapped
                // onto LoginBean; a state of 0, for example, also returns a bean, and only 5438 is
                // diverted.
                state = jsonObject.isNull("state");
                if (state != true){
                    if (jsonObject.getInt("state") == 5438){
                        // 服务器维护中，跳转到维护页面
                        Intent intent = new Intent(mContext, MainTainActivity.class);
                        intent.putExtra("message", jsonObject.getString("message"));
                        // Nothing is returned on this path, so the method falls through to null
                        // and onCallBack is skipped.
                        mContext.startActivity(intent);
                    }else {
                        return new Gson().fromJson(json, LoginBean.class);
                    }
                }else {
                    return new Gson().fromJson(json, LoginBean.class);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON, or a state that getInt cannot read as a number, ends here with a
            // null result.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(LoginBean loginBean) {
        super.onPostExecute(loginBean);
        if (loginBean != null) {
            onCallBack(loginBean);
        }
        // Runs after the callback for both bean and null results.
        progressDialog.dismiss();
    }

}
