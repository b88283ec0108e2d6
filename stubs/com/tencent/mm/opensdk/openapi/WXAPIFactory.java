// Stand-in for the WeChat OpenSDK factory (com.tencent.mm.opensdk.openapi.WXAPIFactory). WeChat
// cannot be reached here, so the API it makes answers "not paid": registerApp and sendReq return
// false, nothing is sent and no pay result ever comes back.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
