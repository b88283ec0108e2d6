/*
 * Parses the whole response body straight into a CouponBean with Gson, with no state check.
 * IOException and Gson's unchecked parse errors propagate to the caller.
 */
package com.belravia.activity.inter;

import com.google.gson.Gson;
import com.belravia.activity.model.CouponBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class CouponBeanCallback extends Callback<CouponBean> {
    @Override
    public CouponBean parseNetworkResponse(Response response, int id) throws IOException {
        String jsonStr = response.body().string();
        CouponBean couponBean = new Gson().fromJson(jsonStr, CouponBean.class);
        return couponBean;
    }
}
