// Stand-in for the WeChat OpenSDK pay request (com.tencent.mm.opensdk.modelpay.PayReq): the order
// fields the app fills in from the server's answer.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
