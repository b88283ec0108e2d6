/*
 * Holds one parsed response for a finished class as a tree: data holds base_info, a single record
 * for the class, and class_time_list, with one entry per lesson. Every class here has getters
 * only, so callers can read the fields but not change them. Any level can be null if it was never
 * filled, so readers check each step down the tree.
 */
package com.belravia.activity.model;

import java.io.Serializable;
import java.util.List;

/**
 * Response wrapper for a finished class: teacher details and its list of lessons. Field names
 * mirror the JSON keys.
 */
public class AgoInfoBean {

    /**
     * Null unless filled; check it before calling getBase_info or getClass_time_list.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * One record for the whole class, with fields such as real_name, head_image, subject,
         * teach_year and room_name.
         */
        private BaseInfoBean base_info;
        /**
         * One entry per lesson; it may be null or empty, so guard it before looping.
         */
        private List<ClassTimeListBean> class_time_list;

        public BaseInfoBean getBase_info() {
            return base_info;
        }

        public List<ClassTimeListBean> getClass_time_list() {
            return class_time_list;
        }

        /**
         * Implements Serializable, which lets a lesson be passed in Intent or Bundle extras. Every
         * field is a String or an int, so default serialization covers them all.
         */
        public static class ClassTimeListBean implements Serializable {

            /**
             * Ids, times, tokens and addresses are kept as raw strings, exactly as received, with
             * no parsing into numbers or dates.
             */
            private String class_time_id;
            /**
             * The int fields are plain codes that default to 0 when absent, so a missing value
             * cannot be told apart from an explicit 0.
             */
            private int class_time_state;
            private int day_work_state;
            private String end_time;
            private String file_url;
            private int is_position;
            private int no_finish_icon;
            /**
             * Kept as a String; parse it before any numeric use.
             */
            private String replay_num;
            private String replay_token;
            private String replay_url;
            private String start_time;
            private String student_client_token;
            private String title;
            private int work_bright;

            public String getClass_time_id() {
                return class_time_id;
            }

            public int getClass_time_state() {
                return class_time_state;
            }

            public int getDay_work_state() {
                return day_work_state;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getFile_url() {
                return file_url;
            }

            public int getIs_position() {
                return is_position;
            }

            public int getNo_finish_icon() {
                return no_finish_icon;
            }

            public String getReplay_num() {
                return replay_num;
            }

            public String getReplay_token() {
                return replay_token;
            }

            public String getReplay_url() {
                return replay_url;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getStudent_client_token() {
                return student_client_token;
            }

            public String getTitle() {
                return title;
            }

            public int getWork_bright() {
                return work_bright;
            }
        }

        /**
         * Every field is a String, including teach_year, so numeric use needs parsing first.
         */
        public static class BaseInfoBean {

            private String head_image;
            private String real_name;
            private String remark;
            private String room_name;
            private String skilled_in_subject;
            private String subject;
            private String teach_year;

            public String getHead_image() {
                return head_image;
            }

            public String getReal_name() {
                return real_name;
            }

            public String getRemark() {
                return remark;
            }

            public String getRoom_name() {
                return room_name;
            }

            public String getSkilled_in_subject() {
                return skilled_in_subject;
            }

            public String getSubject() {
                return subject;
            }

            public String getTeach_year() {
                return teach_year;
            }
        }
    }
}
