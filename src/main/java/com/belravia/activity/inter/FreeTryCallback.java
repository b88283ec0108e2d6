package com.belravia.activity.inter;

import com.google.gson.Gson;
import com.belravia.activity.model.FreeTryBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * Builds a FreeTryBean by passing the whole body to Gson without inspecting state. Exceptions from
 * reading or parsing reach the caller.
 */
public abstract class FreeTryCallback extends Callback<FreeTryBean> {
    @Override
    public FreeTryBean parseNetworkResponse(Response response, int id) throws IOException {
        String jsonStr = response.body().string();
        FreeTryBean freeTryBean = new Gson().fromJson(jsonStr, FreeTryBean.class);
        return freeTryBean;
    }
}
