/*
 * Holds a list of lesson records, each a DataBean with times, links, tokens, int fields and an
 * optional nested StudentReportBean. setData and getData store and return the outer list by
 * reference. Each nested report is attached with its own setter, so whoever fills a record creates
 * it, fills it, then sets the report. No field is derived or checked, so unset ints read 0 and
 * unset references read null.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Trial lessons of the user. TiyanBeanCallback fills it by hand.
 */
public class TiyanBean {

    /**
     * getData returns the list that setData stored, not a copy; it is null until setData runs.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * class_channel, class_time_bright, class_time_state, hidden_task and report_bright are
         * ints, so a missing value reads as 0 and cannot be told apart from a real 0.
         */
        private int class_channel;
        private String class_id;
        private int class_time_bright;
        private int class_time_state;
        private String eeo_url;
        /**
         * Start and end times are kept as text, so comparing or formatting them requires the
         * caller to parse them.
         */
        private String end_time;
        private String file_url;
        private int hidden_task;
        private String replay_num;
        private String replay_token;
        private String replay_url;
        private int report_bright;
        private String start_time;
        private String status;
        private String student_client_token;
        /**
         * Null unless setStudent_report is called, so getStudent_report().getStudent_report_id()
         * throws NullPointerException on a record without a report.
         */
        private StudentReportBean student_report;
        private String subject;
        private String title;

        public int getClass_channel() {
            return class_channel;
        }

        public void setClass_channel(int class_channel) {
            this.class_channel = class_channel;
        }

        public String getClass_id() {
            return class_id;
        }

        public void setClass_id(String class_id) {
            this.class_id = class_id;
        }

        public int getClass_time_bright() {
            return class_time_bright;
        }

        public void setClass_time_bright(int class_time_bright) {
            this.class_time_bright = class_time_bright;
        }

        public int getClass_time_state() {
            return class_time_state;
        }

        public void setClass_time_state(int class_time_state) {
            this.class_time_state = class_time_state;
        }

        public String getEeo_url() {
            return eeo_url;
        }

        public void setEeo_url(String eeo_url) {
            this.eeo_url = eeo_url;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setFile_url(String file_url) {
            this.file_url = file_url;
        }

        public int getHidden_task() {
            return hidden_task;
        }

        public void setHidden_task(int hidden_task) {
            this.hidden_task = hidden_task;
        }

        public String getReplay_num() {
            return replay_num;
        }

        public void setReplay_num(String replay_num) {
            this.replay_num = replay_num;
        }

        public String getReplay_token() {
            return replay_token;
        }

        public void setReplay_token(String replay_token) {
            this.replay_token = replay_token;
        }

        public String getReplay_url() {
            return replay_url;
        }

        public void setReplay_url(String replay_url) {
            this.replay_url = replay_url;
        }

        public int getReport_bright() {
            return report_bright;
        }

        public void setReport_bright(int report_bright) {
            this.report_bright = report_bright;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStudent_client_token() {
            return student_client_token;
        }

        public void setStudent_client_token(String student_client_token) {
            this.student_client_token = student_client_token;
        }

        public StudentReportBean getStudent_report() {
            return student_report;
        }

        public void setStudent_report(StudentReportBean student_report) {
            this.student_report = student_report;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Static nested type, built independently and attached to a record through
         * setStudent_report.
         */
        public static class StudentReportBean {

            private String class_report_id;
            private String class_time_id;
            private String student_report_id;

            public void setClass_report_id(String class_report_id) {
                this.class_report_id = class_report_id;
            }

            public void setClass_time_id(String class_time_id) {
                this.class_time_id = class_time_id;
            }

            public String getStudent_report_id() {
                return student_report_id;
            }

            public void setStudent_report_id(String student_report_id) {
                this.student_report_id = student_report_id;
            }
        }
    }
}
