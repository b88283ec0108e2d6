package com.belravia.activity.model;

/**
 * The user's account figures. Field names mirror the JSON keys.
 */
public class MineDataBean {

    private RefundBean refund;

    public RefundBean getRefund() {
        return refund;
    }

    public static class RefundBean {

        /**
         * fund is a String here, while LoginBean keeps fund as an int.
         */
        private String fund;

        public String getFund() {
            return fund;
        }
    }
}
