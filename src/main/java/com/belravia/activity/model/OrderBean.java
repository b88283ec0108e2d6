/*
 * Holds one page of orders: allPage gives the page count and list gives the order rows, each a
 * ListBean of mostly string fields read through plain getters. Nothing is computed here, and each
 * getter returns its field as stored, so an unset int reads as 0 and an unset string or list as
 * null.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Page of the user's orders. Field names mirror the JSON keys.
 */
public class OrderBean {

    private int allPage;
    private List<ListBean> list;

    public int getAllPage() {
        return allPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private int canPay;
        private String classTitle;
        private String createdTime;
        private String id;
        private int is_refund;
        private String orderId;
        /**
         * Prices are kept as text, so a value such as "19.90" comes back unchanged; any sum or
         * comparison needs parsing by the caller.
         */
        private String paidPrice;
        private String paidTime;
        private String product_img;
        private String state;
        private String video_cover;

        public int getCanPay() {
            return canPay;
        }

        public String getClassTitle() {
            return classTitle;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public String getId() {
            return id;
        }

        public int getIs_refund() {
            return is_refund;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getPaidPrice() {
            return paidPrice;
        }

        public String getPaidTime() {
            return paidTime;
        }

        public String getProduct_img() {
            return product_img;
        }

        public String getState() {
            return state;
        }

        public String getVideo_cover() {
            return video_cover;
        }
    }
}
