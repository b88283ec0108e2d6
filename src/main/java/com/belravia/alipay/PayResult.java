package com.belravia.alipay;

import java.util.Map;

/**
 * Result of an Alipay payment, read from the map the pay task returns. resultStatus "9000" means
 * the payment succeeded; the other codes are left to the caller.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
