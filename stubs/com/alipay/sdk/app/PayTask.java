// Stand-in for the Alipay SDK pay call (com.alipay.sdk.app.PayTask). Alipay cannot be reached
// here, so payV2 answers "not paid": resultStatus "4000" (payment failed), which the callers send
// to the failure screen. Only a test's own call to setTestResultStatus may set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String NOT_PAID = "4000";
    private static String sTestResultStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus later payV2 calls return (e.g. "9000", "6001"); null resets. */
    public static void setTestResultStatus(String resultStatus) {
        sTestResultStatus = resultStatus;
    }

    /** Returns at once (callers run it off the main thread) with keys resultStatus, result, memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = sTestResultStatus != null ? sTestResultStatus : NOT_PAID;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", NOT_PAID.equals(status) ? "未支付" : "");
        return result;
    }
}
