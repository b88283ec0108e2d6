/*
 * Holds one page of weekly reports plus the subject titles used as tabs. allPage is the page
 * total, data holds the report rows and subject holds the tab list.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Page of weekly learning reports and the subject tabs. Field names mirror the JSON keys.
 */
public class LearnReportBean {

    private int allPage;
    private List<DataBean> data;
    private List<SubjectBean> subject;

    public int getAllPage() {
        return allPage;
    }

    public List<DataBean> getData() {
        return data;
    }

    public List<SubjectBean> getSubject() {
        return subject;
    }

    public static class DataBean {

        private int class_term;
        /**
         * is_read is an int flag, so when never assigned it reads as 0.
         */
        private int is_read;
        /**
         * The report window's end and start are longs rather than ints, which leaves room for
         * values beyond 2,147,483,647, the int limit.
         */
        private long report_end_time;
        private long report_start_time;
        private String week;

        public int getClass_term() {
            return class_term;
        }

        public int getIs_read() {
            return is_read;
        }

        public long getReport_end_time() {
            return report_end_time;
        }

        public long getReport_start_time() {
            return report_start_time;
        }

        public String getWeek() {
            return week;
        }
    }

    public static class SubjectBean {

        private String subject_title;

        public String getSubject_title() {
            return subject_title;
        }
    }
}
