/*
 * Models one page of a course listing: top-level paging figures, a list of ListBean course entries
 * and a list of TagBean tags. Each course entry may carry a nested ActivityBean. Every type here
 * is a mutable holder with public setters. Whoever fills it creates the outer and nested objects,
 * fills them through setters, then attaches the lists with setList and setTag and the activity
 * with setActivity. Nothing is computed or validated, so unset ints read 0 and unset references
 * read null.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Page of courses of one subject with its tag list. SortBeanCallback fills it by hand.
 */
public class SortBean {

    /**
     * allPage is an int but page is a String, so checking whether the current page is the last one
     * means parsing page first; Integer.parseInt on null throws.
     */
    private int allPage;
    private int cnt;
    /**
     * setList and setTag store the caller's list itself, not a copy, so later changes to that list
     * show through getList and getTag.
     */
    private List<ListBean> list;
    private String page;
    private int perPage;
    private List<TagBean> tag;

    public int getAllPage() {
        return allPage;
    }

    public void setAllPage(int allPage) {
        this.allPage = allPage;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public List<TagBean> getTag() {
        return tag;
    }

    public void setTag(List<TagBean> tag) {
        this.tag = tag;
    }

    /**
     * Static, so entries can be built on their own without an outer SortBean instance and attached
     * afterwards through setList.
     */
    public static class ListBean {

        /**
         * Null unless setActivity is called, so read getActivity only after a null check.
         */
        private ActivityBean activity;
        private String course_plan;
        private String discount_price;
        private String discount_type;
        private String goods_activity;
        private String goods_activity_content;
        private String grade;
        /**
         * has_activity and has_coupons are ints that default to 0, while every other scalar of the
         * entry is a String that defaults to null.
         */
        private int has_activity;
        private int has_coupons;
        private String id;
        private String is_top;
        /**
         * Prices are held as text, so any arithmetic or ordering on price or show_price needs
         * parsing first, and parsing null throws.
         */
        private String price;
        private String product_img;
        private String product_service;
        private String room_name;
        private String show_price;
        private String subject;
        private String video_cover;
        private String video_url;

        public ActivityBean getActivity() {
            return activity;
        }

        public void setActivity(ActivityBean activity) {
            this.activity = activity;
        }

        public String getCourse_plan() {
            return course_plan;
        }

        public void setCourse_plan(String course_plan) {
            this.course_plan = course_plan;
        }

        public void setDiscount_price(String discount_price) {
            this.discount_price = discount_price;
        }

        public void setDiscount_type(String discount_type) {
            this.discount_type = discount_type;
        }

        public void setGoods_activity(String goods_activity) {
            this.goods_activity = goods_activity;
        }

        public void setGoods_activity_content(String goods_activity_content) {
            this.goods_activity_content = goods_activity_content;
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

        public String getIs_top() {
            return is_top;
        }

        public void setIs_top(String is_top) {
            this.is_top = is_top;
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

        public String getRoom_name() {
            return room_name;
        }

        public void setRoom_name(String room_name) {
            this.room_name = room_name;
        }

        public String getShow_price() {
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

        /**
         * Same field set as TradeBean.ActivityBean but a separate type, so a value of one cannot
         * be assigned to the other; copying needs each field set by hand.
         */
        public static class ActivityBean {

            private String act_id;
            private String activityPrice;
            private String end_time;
            private String limit_buy;
            private String rebate_type;
            private String rebate_value;
            private String start_time;
            private String tag;

            public void setAct_id(String act_id) {
                this.act_id = act_id;
            }

            public String getActivityPrice() {
                return activityPrice;
            }

            public void setActivityPrice(String activityPrice) {
                this.activityPrice = activityPrice;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public void setLimit_buy(String limit_buy) {
                this.limit_buy = limit_buy;
            }

            public void setRebate_type(String rebate_type) {
                this.rebate_type = rebate_type;
            }

            public void setRebate_value(String rebate_value) {
                this.rebate_value = rebate_value;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }
        }
    }

    /**
     * Each tag pairs a text id with a title; is_recommend is also stored as text, not as a
     * boolean.
     */
    public static class TagBean {

        private String id;
        private String is_recommend;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIs_recommend(String is_recommend) {
            this.is_recommend = is_recommend;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
