/*
 * Fetches JSON from the first URL given to execute off the UI thread, parses it with Gson into a
 * ContentBean, and passes the result to the subclass's onCallBack on the UI thread.
 */
package com.belravia.activity.task;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.belravia.activity.model.ContentBean;
import com.belravia.activity.utils.HttpUtils;

/**
 * 待班级设置界面解析数据的异步操作
 */
public abstract class WaitClassTask extends AsyncTask<String, Void, ContentBean>{


    @Override
    protected ContentBean doInBackground(String... params) {
        // Any extra parameters are ignored.
        String dataUrl = params[0];
        String jsonStr = HttpUtils.downLoadJson(dataUrl);
        ContentBean teacherInfo = null;
        //Gson解析
        if (jsonStr!=null) {
            Gson gson = new Gson();
            teacherInfo = gson.fromJson(jsonStr, ContentBean.class);
        }
        return teacherInfo;
    }
    @Override
    protected void onPostExecute(ContentBean contentBean){
        // Both branches call onCallBack, so it runs even when the download returned null.
        if (contentBean != null) {
            onCallBack(contentBean);
        }else {
            onCallBack(null);
        }
    }

    public abstract void onCallBack(ContentBean contentBean);

}
