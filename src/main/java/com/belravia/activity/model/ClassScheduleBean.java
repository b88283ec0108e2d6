/*
 * Models a class schedule as a tree: the root holds DataBean, which pairs a ClassInfoBean summary
 * with a ClassTimeBean that holds a count and the lesson rows. Fields have getters only, so they
 * are set reflectively when the response is parsed. Every field at every level is a reference
 * type, so each getter returns null for anything left unfilled.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Response wrapper for the lesson schedule of a class. Field names mirror the JSON keys.
 */
public class ClassScheduleBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ClassInfoBean classInfo;
        private ClassTimeBean classTime;

        public ClassInfoBean getClassInfo() {
            return classInfo;
        }

        public ClassTimeBean getClassTime() {
            return classTime;
        }

        public static class ClassTimeBean {

            /**
             * Kept as a String beside the list and not derived from it, so nothing here keeps it
             * equal to the list size, and it must be parsed before any arithmetic.
             */
            private String cnt;
            private List<ListBean> list;

            public String getCnt() {
                return cnt;
            }

            public List<ListBean> getList() {
                return list;
            }

            /**
             * One lesson row; start and end times, status and the leave flag all stay raw strings,
             * so callers compare or parse them themselves.
             */
            public static class ListBean {

                private String class_time_id;
                private String end_time;
                private String is_leave;
                private String start_time;
                private String status;
                private String title;

                public String getClass_time_id() {
                    return class_time_id;
                }

                public String getEnd_time() {
                    return end_time;
                }

                public String getIs_leave() {
                    return is_leave;
                }

                public String getStart_time() {
                    return start_time;
                }

                public String getStatus() {
                    return status;
                }

                public String getTitle() {
                    return title;
                }
            }
        }

        /**
         * Class-wide summary; the lesson count and both state flags are strings, not numbers or
         * booleans.
         */
        public static class ClassInfoBean {

            private String class_state;
            private String class_time_num;
            private String is_over_class_time;

            public String getClass_state() {
                return class_state;
            }

            public String getClass_time_num() {
                return class_time_num;
            }

            public String getIs_over_class_time() {
                return is_over_class_time;
            }
        }
    }
}
