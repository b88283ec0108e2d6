/*
 * Wraps the exam list: data holds allPage, the exam rows, the server's now_time and the subject
 * titles for tabs. Each exam row has a name, start time, state, type, subject and time limit. This
 * lets a screen compare an exam's start with now_time from the same response.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Response wrapper for the exam list with the server time and subject tabs. Field names mirror
 * the JSON keys.
 */
public class NewExamBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int allPage;
        private List<ExamListBean> exam_list;
        private long now_time;
        private List<SubjectBean> subject;

        public int getAllPage() {
            return allPage;
        }

        public List<ExamListBean> getExam_list() {
            return exam_list;
        }

        public long getNow_time() {
            return now_time;
        }

        public List<SubjectBean> getSubject() {
            return subject;
        }

        public static class ExamListBean {

            private String exam_name;
            /**
             * exam_start_time and now_time are both longs, so their difference is computed in long
             * arithmetic without int overflow. time_limit, by contrast, is a String and must be
             * parsed first.
             */
            private long exam_start_time;
            private int exam_state;
            private int exam_type;
            private int subject;
            private String time_limit;

            public String getExam_name() {
                return exam_name;
            }

            public long getExam_start_time() {
                return exam_start_time;
            }

            public int getExam_state() {
                return exam_state;
            }

            public int getExam_type() {
                return exam_type;
            }

            public int getSubject() {
                return subject;
            }

            public String getTime_limit() {
                return time_limit;
            }
        }

        public static class SubjectBean {

            private String subject_title;

            public String getSubject_title() {
                return subject_title;
            }
        }
    }
}
