/*
 * Wraps exam reports: DataBean holds the report rows and a totalpage int, all set reflectively and
 * read only through getters.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Response wrapper for the exam reports. Field names mirror the JSON keys.
 */
public class ExamReportBean {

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

        public static class ListBean {

            /**
             * exam_id, statistics_id and wes_id are three separate string ids on each report row.
             */
            private String exam_id;
            private String exam_name;
            private String exam_start_time;
            private String exam_submit_type;
            /**
             * right_score and totle_score are ints, so any ratio between them needs a check that
             * totle_score is not 0 before dividing; for example 45 and 50 give 45 * 100 / 50 = 90.
             */
            private int right_score;
            private String statistics_id;
            private String subject;
            private int totle_score;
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

            public String getExam_submit_type() {
                return exam_submit_type;
            }

            public int getRight_score() {
                return right_score;
            }

            public String getStatistics_id() {
                return statistics_id;
            }

            public String getSubject() {
                return subject;
            }

            public int getTotle_score() {
                return totle_score;
            }

            public String getWes_id() {
                return wes_id;
            }
        }
    }
}
