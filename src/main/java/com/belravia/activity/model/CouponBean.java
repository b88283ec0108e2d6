/*
 * Groups the user's coupons into three lists, unused, used and over, each with its own row class.
 * All three share name, discount, start, end and limit fields, and only UnusedBean adds
 * coupon_code. With no common supertype, code that shows all three must read each class
 * separately. Fields are set reflectively and any list left unfilled is null.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * The user's coupons split into unused, used and expired lists. Field names mirror the JSON keys.
 */
public class CouponBean {

    private List<OverBean> over;
    private List<UnusedBean> unused;
    private List<UsedBean> used;

    public List<OverBean> getOver() {
        return over;
    }

    public List<UnusedBean> getUnused() {
        return unused;
    }

    public List<UsedBean> getUsed() {
        return used;
    }

    public static class OverBean {

        /**
         * Both discount fields are strings, so the price must be parsed before it is used in
         * arithmetic.
         */
        private String discount_price;
        private String discount_type;
        /**
         * end_time is a long while start_time is a String, so the two ends of a period need
         * different handling before they can be compared.
         */
        private long end_time;
        private String name;
        private String start_time;
        private String use_limit;

        public String getDiscount_price() {
            return discount_price;
        }

        public String getDiscount_type() {
            return discount_type;
        }

        public long getEnd_time() {
            return end_time;
        }

        public String getName() {
            return name;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getUse_limit() {
            return use_limit;
        }
    }

    public static class UnusedBean {

        /**
         * Present only on unused coupons; the used and over rows carry no code.
         */
        private String coupon_code;
        private String discount_price;
        private String discount_type;
        private long end_time;
        private String name;
        private String start_time;
        private String use_limit;

        public String getCoupon_code() {
            return coupon_code;
        }

        public String getDiscount_price() {
            return discount_price;
        }

        public String getDiscount_type() {
            return discount_type;
        }

        public long getEnd_time() {
            return end_time;
        }

        public String getName() {
            return name;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getUse_limit() {
            return use_limit;
        }
    }

    /**
     * Same fields as OverBean; the two classes differ only in which list holds them.
     */
    public static class UsedBean {

        private String discount_price;
        private String discount_type;
        private long end_time;
        private String name;
        private String start_time;
        private String use_limit;

        public String getDiscount_price() {
            return discount_price;
        }

        public String getDiscount_type() {
            return discount_type;
        }

        public long getEnd_time() {
            return end_time;
        }

        public String getName() {
            return name;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getUse_limit() {
            return use_limit;
        }
    }
}
