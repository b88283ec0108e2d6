/*
 * Wraps one class response, where data holds three blocks. class_service holds the
 * question-answering switch and its teacher id. classDetail holds the class's name, state, term,
 * dates, teacher name and new-item count. notice holds a list of posts with author, avatar, text
 * and update time. Each block is a separate object, so any of them can be null while the others
 * are present, and callers check each one before use.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Response wrapper for one class of the user: details, notices and services. Field names mirror
 * the JSON keys.
 */
public class MineClassBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ClassServiceBean class_service;
        /**
         * classDetail is camel case while class_service is snake case. Each name matches its own
         * JSON key, so neither may be renamed to match the other.
         */
        private ClassDetailBean classDetail;
        private NoticeBean notice;

        public ClassServiceBean getClass_service() {
            return class_service;
        }

        public ClassDetailBean getClassDetail() {
            return classDetail;
        }

        public NoticeBean getNotice() {
            return notice;
        }

        public static class ClassServiceBean {

            /**
             * service_answer_question is an int switch while its teacher id is a String, so an
             * unassigned switch reads as 0.
             */
            private int service_answer_question;
            private String service_answer_question_teacher_id;

            public int getService_answer_question() {
                return service_answer_question;
            }

            public String getService_answer_question_teacher_id() {
                return service_answer_question_teacher_id;
            }
        }

        public static class NoticeBean {

            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {

                private String content;
                private String head_image;
                private String real_name;
                private String update_time;

                public String getContent() {
                    return content;
                }

                public String getHead_image() {
                    return head_image;
                }

                public String getReal_name() {
                    return real_name;
                }

                public String getUpdate_time() {
                    return update_time;
                }
            }
        }

        public static class ClassDetailBean {

            private String class_name;
            private String class_state;
            private String class_term;
            private String nce_end_time;
            private String nce_start_time;
            /**
             * newDataNum is the one int in the detail block. The dates and term are strings and
             * need parsing before any arithmetic.
             */
            private int newDataNum;
            private String real_name;

            public String getClass_name() {
                return class_name;
            }

            public String getClass_state() {
                return class_state;
            }

            public String getClass_term() {
                return class_term;
            }

            public String getNce_end_time() {
                return nce_end_time;
            }

            public String getNce_start_time() {
                return nce_start_time;
            }

            public int getNewDataNum() {
                return newDataNum;
            }

            public String getReal_name() {
                return real_name;
            }
        }
    }
}
