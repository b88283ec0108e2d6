/*
 * Wraps a list of exams: DataBean pairs the rows with totalpage, an int page count that reads 0
 * when unfilled. Every field is set reflectively and only read through getters.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Response wrapper for today's exams. Field names mirror the JSON keys.
 */
public class ExamListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        private int totalpage;

        public List<ListBean> getList() {
            return list;
        }

        public int getTotalpage() {
            return totalpage;
        }

        /**
         * One exam; id, start time, state and time_limit are all text, so a caller parses them
         * before any time or numeric work.
         */
        public static class ListBean {

            private String exam_id;
            private String exam_name;
            private String exam_start_time;
            private String exam_state;
            private String subject;
            private String time_limit;
            /**
             * Kept as a separate string id beside exam_id.
             */
            private String wes_id;

            public String getExam_id() {
                return exam_id;
            }

            public String getExam_name() {
                return exam_name;
            }

            public String getExam_start_time() {
                return exam_start_time;
            }

            public String getExam_state() {
                return exam_state;
            }

            public String getSubject() {
                return subject;
            }

            public String getTime_limit() {
                return time_limit;
            }

            public String getWes_id() {
                return wes_id;
            }
        }
    }
}
