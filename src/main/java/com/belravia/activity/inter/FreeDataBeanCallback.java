package com.belravia.activity.inter;

import com.google.gson.Gson;
import com.belravia.activity.model.FreeDataBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * Hands the full response body to Gson to build a FreeDataBean. There is no state check, and read
 * or Gson parse errors are not caught here.
 */
public abstract class FreeDataBeanCallback extends Callback<FreeDataBean> {
    @Override
    public FreeDataBean parseNetworkResponse(Response response, int id) throws IOException {
        String jsonStr = response.body().string();
        FreeDataBean freeDataBean = new Gson().fromJson(jsonStr, FreeDataBean.class);
        return freeDataBean;
    }
}
