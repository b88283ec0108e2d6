/*
 * Gathers an order confirmation into one mutable object that is built field by field through
 * setters and then read through getters. The top level holds the course id, price, cover, room
 * name and plan, and it links to nested records: a list of coupons, a list of product services,
 * one related-info record with two time counts and a pay price, and an activity record with an
 * activity price. No field is checked or derived. Each setter stores the reference it receives and
 * each getter hands that same reference back, so lists are shared with whoever set them.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Order confirmation: course, price, coupons and services. OrderSureBeanCallback fills it by hand.
 */
public class OrderSureBean {

    private ActivityBean activityBean;
    private List<CouponsBean> coupons;
    private String course_plan;
    private String goods_activity;
    /**
     * An int rather than a boolean, so any code value the caller passes is kept as given; it reads
     * 0 until setHas_activity runs.
     */
    private int has_activity;
    private String id;
    /**
     * The price is text, not a number, so "0.00" and "0" are different strings here and no
     * rounding takes place.
     */
    private String price;
    private List<ProductServiceBean> product_service;
    private ProductRelateInfoBean productRelateInfo;
    private String room_name;
    private String video_cover;

    public void setActivityBean(ActivityBean activityBean) {
        this.activityBean = activityBean;
    }

    public List<CouponsBean> getCoupons() {
        return coupons;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes to that list by the caller
     * also show through getCoupons.
     */
    public void setCoupons(List<CouponsBean> coupons) {
        this.coupons = coupons;
    }

    public String getCourse_plan() {
        return course_plan;
    }

    public void setCourse_plan(String course_plan) {
        this.course_plan = course_plan;
    }

    public void setGoods_activity(String goods_activity) {
        this.goods_activity = goods_activity;
    }

    public void setHas_activity(int has_activity) {
        this.has_activity = has_activity;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public List<ProductServiceBean> getProduct_service() {
        return product_service;
    }

    public void setProduct_service(List<ProductServiceBean> product_service) {
        this.product_service = product_service;
    }

    public ProductRelateInfoBean getProductRelateInfo() {
        return productRelateInfo;
    }

    public void setProductRelateInfo(ProductRelateInfoBean productRelateInfo) {
        this.productRelateInfo = productRelateInfo;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public void setVideo_cover(String video_cover) {
        this.video_cover = video_cover;
    }

    public static class CouponsBean {

        private String collection_time;
        private String coupon_code;
        private String coupon_id;
        private String date_type;
        /**
         * Discount and shown prices are strings like the order price, so a value such as "5" is
         * kept as text and is not subtracted from anything here.
         */
        private String discount_price;
        private String discount_type;
        /**
         * Start and end times are ints, unlike the string times elsewhere in this class, so each
         * holds at most 2147483647; nothing here checks that the start comes before the end.
         */
        private int end_time;
        private String id;
        private String name;
        private String show_price;
        private int start_time;
        private String state;
        private String use_limit;
        private String use_range;
        private String use_time;
        private String use_type;

        public void setCollection_time(String collection_time) {
            this.collection_time = collection_time;
        }

        public void setCoupon_code(String coupon_code) {
            this.coupon_code = coupon_code;
        }

        public String getCoupon_id() {
            return coupon_id;
        }

        public void setCoupon_id(String coupon_id) {
            this.coupon_id = coupon_id;
        }

        public void setDate_type(String date_type) {
            this.date_type = date_type;
        }

        public void setDiscount_price(String discount_price) {
            this.discount_price = discount_price;
        }

        public void setDiscount_type(String discount_type) {
            this.discount_type = discount_type;
        }

        public int getEnd_time() {
            return end_time;
        }

        public void setEnd_time(int end_time) {
            this.end_time = end_time;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getShow_price() {
            return show_price;
        }

        public void setShow_price(String show_price) {
            this.show_price = show_price;
        }

        public int getStart_time() {
            return start_time;
        }

        public void setStart_time(int start_time) {
            this.start_time = start_time;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setUse_limit(String use_limit) {
            this.use_limit = use_limit;
        }

        public void setUse_range(String use_range) {
            this.use_range = use_range;
        }

        public void setUse_time(String use_time) {
            this.use_time = use_time;
        }

        public void setUse_type(String use_type) {
            this.use_type = use_type;
        }
    }

    public static class ActivityBean {

        private String activityPrice;

        public void setActivityPrice(String activityPrice) {
            this.activityPrice = activityPrice;
        }
    }

    public static class ProductRelateInfoBean {

        /**
         * allTime and finishedTime are kept side by side and never compared; a caller that wants
         * what is left must subtract itself, for example 45 - 30 = 15.
         */
        private int allTime;
        private int finishedTime;
        private String payPrice;

        public int getAllTime() {
            return allTime;
        }

        public void setAllTime(int allTime) {
            this.allTime = allTime;
        }

        public int getFinishedTime() {
            return finishedTime;
        }

        public void setFinishedTime(int finishedTime) {
            this.finishedTime = finishedTime;
        }

        /**
         * The pay price is text like the other prices, so it is returned exactly as it was set.
         */
        public String getPayPrice() {
            return payPrice;
        }

        public void setPayPrice(String payPrice) {
            this.payPrice = payPrice;
        }
    }

    public static class ProductServiceBean {

        private String service_introduce;
        private String service_name;

        public void setService_introduce(String service_introduce) {
            this.service_introduce = service_introduce;
        }

        public String getService_name() {
            return service_name;
        }

        public void setService_name(String service_name) {
            this.service_name = service_name;
        }
    }
}
