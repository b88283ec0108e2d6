/*
 * Holds the full detail of one course: text fields such as prices, intro and content, int flags,
 * and nested lists of coupons, files, services and outline entries, plus one ActivityBean and one
 * UserBean. Every type is a plain mutable holder. Whoever fills it creates each nested object and
 * list, fills them through setters and attaches them to the outer object. Lists are stored by
 * reference, and no value is derived or validated here. Only DatasBean implements Serializable, so
 * file entries can be serialized on their own while the outer TradeBean and its other nested types
 * cannot.
 */
package com.belravia.activity.model;

import java.io.Serializable;
import java.util.List;

/**
 * Course details: prices, activity, coupons, files and services. TradeBeanCallback fills it by hand.
 */
public class TradeBean {

    /**
     * Null unless setActivity is called, so check it before reading the activity price or the
     * start or end time.
     */
    private ActivityBean activity;
    private String chaban_per;
    /**
     * content_mobile and content_pc are separate text fields with separate accessors; setting one
     * leaves the other unchanged.
     */
    private String content_mobile;
    private String content_pc;
    /**
     * setCoupons, setDatas, setProduct_service, setLive_outline and setRecord_outline all keep the
     * caller's list itself, so edits to that list after the call change this bean.
     */
    private List<CouponsBean> coupons;
    private String course_plan;
    private List<DatasBean> datas;
    private String goods_activity;
    private String goods_activity_content;
    private String grade;
    /**
     * has_activity, has_coupons and the three UserBean counts are ints that default to 0; the
     * remaining scalars are Strings that default to null.
     */
    private int has_activity;
    private int has_coupons;
    private String id;
    private String intro;
    private String is_sell;
    private String is_top;
    private List<LiveOutlineBean> live_outline;
    /**
     * Price is text, so arithmetic against an activity price or a coupon discount must parse both
     * values, and parsing null throws.
     */
    private String price;
    private String product_img;
    private List<ProductServiceBean> product_service;
    private List<RecordOutlineBean> record_outline;
    private String room_name;
    private String room_type;
    private String status;
    private String subject;
    /**
     * Null unless setUser is called, so check it before reading any of its counts.
     */
    private UserBean user;
    private String video_cover;
    private String video_url;

    public ActivityBean getActivity() {
        return activity;
    }

    public void setActivity(ActivityBean activity) {
        this.activity = activity;
    }

    public void setChaban_per(String chaban_per) {
        this.chaban_per = chaban_per;
    }

    public String getContent_mobile() {
        return content_mobile;
    }

    public void setContent_mobile(String content_mobile) {
        this.content_mobile = content_mobile;
    }

    public String getContent_pc() {
        return content_pc;
    }

    public void setContent_pc(String content_pc) {
        this.content_pc = content_pc;
    }

    public List<CouponsBean> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<CouponsBean> coupons) {
        this.coupons = coupons;
    }

    public String getCourse_plan() {
        return course_plan;
    }

    public void setCourse_plan(String course_plan) {
        this.course_plan = course_plan;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    public String getGoods_activity() {
        return goods_activity;
    }

    public void setGoods_activity(String goods_activity) {
        this.goods_activity = goods_activity;
    }

    public String getGoods_activity_content() {
        return goods_activity_content;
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

    public void setId(String id) {
        this.id = id;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIs_sell(String is_sell) {
        this.is_sell = is_sell;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public void setLive_outline(List<LiveOutlineBean> live_outline) {
        this.live_outline = live_outline;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProduct_img(String product_img) {
        this.product_img = product_img;
    }

    public List<ProductServiceBean> getProduct_service() {
        return product_service;
    }

    public void setProduct_service(List<ProductServiceBean> product_service) {
        this.product_service = product_service;
    }

    public void setRecord_outline(List<RecordOutlineBean> record_outline) {
        this.record_outline = record_outline;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public void setVideo_cover(String video_cover) {
        this.video_cover = video_cover;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    /**
     * Serializable with no declared serialVersionUID, so the JVM derives one from the class shape.
     * Adding, removing or renaming fields changes that value, and older serialized forms then fail
     * to deserialize. All fields are Strings, so an instance serializes completely.
     */
    public static class DatasBean implements Serializable {

        private String data_name;
        private String file_class_id;
        private String file_type;
        private String file_url;
        private String id;

        public String getData_name() {
            return data_name;
        }

        public void setData_name(String data_name) {
            this.data_name = data_name;
        }

        public String getFile_class_id() {
            return file_class_id;
        }

        public void setFile_class_id(String file_class_id) {
            this.file_class_id = file_class_id;
        }

        public String getFile_type() {
            return file_type;
        }

        public void setFile_type(String file_type) {
            this.file_type = file_type;
        }

        public String getFile_url() {
            return file_url;
        }

        public void setFile_url(String file_url) {
            this.file_url = file_url;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * All dates and counts here are text; date_type, appoint_day and the appoint start and end
     * times sit side by side with no rule in this class tying them together.
     */
    public static class CouponsBean {

        private String appoint_day;
        private String appoint_end_time;
        private String appoint_start_time;
        private String create_num;
        private String date_type;
        /**
         * Discount values and show_price are text, so compute with them only after parsing, and
         * expect null when a setter was never called.
         */
        private String discount_price;
        private String discount_type;
        private String id;
        private String name;
        private String receive_num;
        private String show_price;
        /**
         * use_limit and use_range are plain text; nothing in this class checks them against a
         * price.
         */
        private String use_limit;
        private String use_range;

        public String getAppoint_day() {
            return appoint_day;
        }

        public void setAppoint_day(String appoint_day) {
            this.appoint_day = appoint_day;
        }

        public String getAppoint_end_time() {
            return appoint_end_time;
        }

        public void setAppoint_end_time(String appoint_end_time) {
            this.appoint_end_time = appoint_end_time;
        }

        public String getAppoint_start_time() {
            return appoint_start_time;
        }

        public void setAppoint_start_time(String appoint_start_time) {
            this.appoint_start_time = appoint_start_time;
        }

        public void setCreate_num(String create_num) {
            this.create_num = create_num;
        }

        public String getDate_type() {
            return date_type;
        }

        public void setDate_type(String date_type) {
            this.date_type = date_type;
        }

        public String getDiscount_price() {
            return discount_price;
        }

        public void setDiscount_price(String discount_price) {
            this.discount_price = discount_price;
        }

        public String getDiscount_type() {
            return discount_type;
        }

        public void setDiscount_type(String discount_type) {
            this.discount_type = discount_type;
        }

        public String getId() {
            return id;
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

        public void setReceive_num(String receive_num) {
            this.receive_num = receive_num;
        }

        public String getShow_price() {
            return show_price;
        }

        public void setShow_price(String show_price) {
            this.show_price = show_price;
        }

        public String getUse_limit() {
            return use_limit;
        }

        public void setUse_limit(String use_limit) {
            this.use_limit = use_limit;
        }

        public void setUse_range(String use_range) {
            this.use_range = use_range;
        }
    }

    public static class ProductServiceBean {

        private String service_introduce;
        private String service_name;

        public String getService_introduce() {
            return service_introduce;
        }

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

    /**
     * Three int counters, each 0 until set, so an unset counter looks the same as a real zero.
     */
    public static class UserBean {

        private int activity19Num;
        private int canBuyLimit;
        private int limitActivityNum;

        public int getActivity19Num() {
            return activity19Num;
        }

        public void setActivity19Num(int activity19Num) {
            this.activity19Num = activity19Num;
        }

        public int getCanBuyLimit() {
            return canBuyLimit;
        }

        public void setCanBuyLimit(int canBuyLimit) {
            this.canBuyLimit = canBuyLimit;
        }

        public int getLimitActivityNum() {
            return limitActivityNum;
        }

        public void setLimitActivityNum(int limitActivityNum) {
            this.limitActivityNum = limitActivityNum;
        }
    }

    /**
     * Same fields as SortBean.ListBean.ActivityBean but a distinct type, so moving data between
     * them means copying each field.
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

        public String getEnd_time() {
            return end_time;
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

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    /**
     * LiveOutlineBean and RecordOutlineBean have the same two text fields yet are distinct types,
     * so a list of one cannot be passed where the other is expected.
     */
    public static class LiveOutlineBean {

        private String class_time_name;
        private String class_time_time;

        public void setClass_time_name(String class_time_name) {
            this.class_time_name = class_time_name;
        }

        public void setClass_time_time(String class_time_time) {
            this.class_time_time = class_time_time;
        }
    }

    public static class RecordOutlineBean {

        private String class_time_name;
        private String class_time_time;

        public void setClass_time_name(String class_time_name) {
            this.class_time_name = class_time_name;
        }

        public void setClass_time_time(String class_time_time) {
            this.class_time_time = class_time_time;
        }
    }
}
