/*
 * Holds a login result: a message string and a DataBean. The DataBean has the access token, member
 * and student identity, location, and counters for classes, messages, consumption and funds.
 * Callers read the token and ids through getData, which returns null when no DataBean was set.
 */
package com.belravia.activity.model;

import java.io.Serializable;

/**
 * Login response. It is passed between screens in a Bundle, so it is Serializable. Field names
 * mirror the JSON keys.
 */
public class LoginBean implements Serializable {

    private DataBean data;
    private String message;

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Must also be Serializable, because Java serialization of a LoginBean writes its data field
     * too and fails with NotSerializableException on a non-serializable member.
     */
    public static class DataBean implements Serializable {

        private String access_token;
        /**
         * The counters are ints, so an unassigned one reads as 0, and zero cannot tell an empty
         * count from a missing one.
         */
        private int class_cnt;
        private int consume;
        private int fund;
        private String is_guide;
        private String mem_id;
        private String mem_name;
        private String mobile_city;
        private String mobile_province;
        private int msg_cnt;
        private String student_grade;
        private String student_head_image;
        private String student_id;
        private String student_name;
        /**
         * student_sex is an int while most identity fields are strings, so if never assigned it
         * reads as 0.
         */
        private int student_sex;

        public String getAccess_token() {
            return access_token;
        }

        public int getClass_cnt() {
            return class_cnt;
        }

        public int getConsume() {
            return consume;
        }

        public int getFund() {
            return fund;
        }

        public String getIs_guide() {
            return is_guide;
        }

        public String getMem_id() {
            return mem_id;
        }

        public String getMem_name() {
            return mem_name;
        }

        public String getMobile_city() {
            return mobile_city;
        }

        public String getMobile_province() {
            return mobile_province;
        }

        public int getMsg_cnt() {
            return msg_cnt;
        }

        public String getStudent_grade() {
            return student_grade;
        }

        public String getStudent_head_image() {
            return student_head_image;
        }

        public String getStudent_id() {
            return student_id;
        }

        public String getStudent_name() {
            return student_name;
        }

        public int getStudent_sex() {
            return student_sex;
        }
    }
}
