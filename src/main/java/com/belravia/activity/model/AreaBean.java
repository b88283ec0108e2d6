/*
 * Describes one cell of a multi-type product list. Each ProductBean gets its item type and span
 * size at construction; the product fields are then set one by one through setters. The outer
 * AreaBean has no fields and only namespaces ProductBean.
 */
package com.belravia.activity.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Holder of the course-area rows. AreaBeanCallback fills ProductBean by hand and flattens areas and
 * their products into one list.
 */
public class AreaBean {
    /**
     * Implements MultiItemEntity, so a multi-item adapter from that library asks getItemType which
     * row layout to use. itemType and spanSize are fixed at construction and have no setters.
     */
    public static class ProductBean implements MultiItemEntity {

        private int spanSize;
        /**
         * Prices are strings (activityPrice, price, show_price, and also rebate_value) while
         * discount_price is an int, so comparing or adding them needs parsing.
         */
        private String activityPrice;
        private String course_plan;
        private int discount_price;
        private int discount_type;
        /**
         * The int flags and types default to 0 until their setters run, so an unset flag reads the
         * same as an explicit 0.
         */
        private int goods_activity;
        private String grade;
        private int has_activity;
        private int has_coupons;
        /**
         * A String id, readable through getId.
         */
        private String id;
        private int is_top;
        private int itemType;
        private String price;
        /**
         * An image address stored as given; nothing here adds a scheme or host.
         */
        private String product_img;
        private String product_service;
        private int rebate_type;
        private String rebate_value;
        private String room_name;
        private String show_price;
        private String subject;
        private String video_cover;
        private String video_url;

        /**
         * The only constructor: type and span must be known when the row is made, and every other
         * field starts as null or 0.
         */
        public ProductBean(int itemType, int spanSize) {
            this.itemType = itemType;
            this.spanSize = spanSize;
        }

        public String getActivityPrice() {
            return activityPrice;
        }

        public void setActivityPrice(String activityPrice) {
            this.activityPrice = activityPrice;
        }

        public String getCourse_plan() {
            return course_plan;
        }

        public void setCourse_plan(String course_plan) {
            this.course_plan = course_plan;
        }

        public void setDiscount_price(int discount_price) {
            this.discount_price = discount_price;
        }

        public void setDiscount_type(int discount_type) {
            this.discount_type = discount_type;
        }

        public int getGoods_activity() {
            return goods_activity;
        }

        public void setGoods_activity(int goods_activity) {
            this.goods_activity = goods_activity;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public int getHas_activity() {
            return has_activity;
        }

        public void setHas_activity(int has_activity) {
            this.has_activity = has_activity;
        }

        public int getHas_coupons() {
            return has_coupons;
        }

        public void setHas_coupons(int has_coupons) {
            this.has_coupons = has_coupons;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getIs_top() {
            return is_top;
        }

        public void setIs_top(int is_top) {
            this.is_top = is_top;
        }

        @Override
        public int getItemType() {
            // Returns the type given to the constructor; rows meant for different layouts need
            // different values.
            return itemType;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getProduct_img() {
            return product_img;
        }

        public void setProduct_img(String product_img) {
            this.product_img = product_img;
        }

        public void setProduct_service(String product_service) {
            this.product_service = product_service;
        }

        public void setRebate_type(int rebate_type) {
            this.rebate_type = rebate_type;
        }

        public void setRebate_value(String rebate_value) {
            this.rebate_value = rebate_value;
        }

        public String getRoom_name() {
            return room_name;
        }

        public void setRoom_name(String room_name) {
            this.room_name = room_name;
        }

        public String getShow_price() {
            // Returned exactly as stored; no formatting is applied.
            return show_price;
        }

        public void setShow_price(String show_price) {
            this.show_price = show_price;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setVideo_cover(String video_cover) {
            this.video_cover = video_cover;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }
    }
}
