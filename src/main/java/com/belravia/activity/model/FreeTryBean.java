/*
 * Holds a page of trial courses: allPage plus rows that each carry a price, an activity object, a
 * coupon list and a course plan. The has_activity and has_coupons ints sit beside the activity
 * object and coupon list, and nothing here ties the two together, so a caller checks the object or
 * list for null as well as the int.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Page of trial courses on sale. Field names mirror the JSON keys.
 */
public class FreeTryBean {

    private int allPage;
    private List<ListBean> list;

    public int getAllPage() {
        return allPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        /**
         * Nested object holding only activityPrice; null until filled.
         */
        private ActivityBean activity;
        private List<CouponsBean> coupons;
        /**
         * A list of plain strings rather than row objects.
         */
        private List<String> course_plan;
        private String goods_activity;
        private int has_activity;
        private int has_coupons;
        private String id;
        private String is_top;
        /**
         * price, activityPrice and each coupon's show_price are all strings, so comparing them
         * means parsing first.
         */
        private String price;
        private String product_img;
        private String room_name;
        private String subject;

        public ActivityBean getActivity() {
            return activity;
        }

        public List<CouponsBean> getCoupons() {
            return coupons;
        }

        public List<String> getCourse_plan() {
            return course_plan;
        }

        public String getGoods_activity() {
            return goods_activity;
        }

        public int getHas_activity() {
            return has_activity;
        }

        public int getHas_coupons() {
            return has_coupons;
        }

        public String getId() {
            return id;
        }

        public String getIs_top() {
            return is_top;
        }

        public String getPrice() {
            return price;
        }

        public String getProduct_img() {
            return product_img;
        }

        public String getRoom_name() {
            return room_name;
        }

        public String getSubject() {
            return subject;
        }

        public static class ActivityBean {

            private String activityPrice;

            public String getActivityPrice() {
                return activityPrice;
            }
        }

        /**
         * Each coupon carries only its display price.
         */
        public static class CouponsBean {

            private String show_price;

            public String getShow_price() {
                return show_price;
            }
        }
    }
}
