/*
 * Holds the parsed list of finished classes, one DataBean per class with its id, room, subject,
 * state and start and end times. All are read-only strings reached through getters.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Response wrapper for the list of finished classes. Field names mirror the JSON keys.
 */
public class AgoScheduleBean {

    /**
     * Null unless filled, and may also be empty.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Times are raw strings; any formatting or comparison is up to the caller.
         */
        private String class_time_end;
        private String class_time_start;
        private String id;
        private String room_name;
        /**
         * A String here, unlike the int state codes in AgoInfoBean.
         */
        private String state;
        private String subject;

        public String getClass_time_end() {
            return class_time_end;
        }

        public String getClass_time_start() {
            return class_time_start;
        }

        public String getId() {
            return id;
        }

        public String getRoom_name() {
            return room_name;
        }

        public String getState() {
            return state;
        }

        public String getSubject() {
            return subject;
        }
    }
}
