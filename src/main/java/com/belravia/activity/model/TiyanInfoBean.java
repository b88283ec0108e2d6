/*
 * Holds a nested result whose DataBean carries a BaseInfoBean, a StudentReportBean and several int
 * flags. BaseInfoBean groups string fields such as times, status, file and replay values plus an
 * int class_channel; StudentReportBean holds two id strings. Values are only stored and returned,
 * with none parsed, compared or derived, so start_time, end_time and status stay strings and any
 * ordering or state check falls to the caller. Unset references are null and unset ints 0.
 */
package com.belravia.activity.model;

public class TiyanInfoBean {

    /**
     * Null until setData, so a reader reaching base_info must check both this and base_info.
     */
    private DataBean data;
    private int state;
    private String message;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean {

        private BaseInfoBean base_info;
        private StudentReportBean student_report;
        /**
         * Kept apart from student_report and never tied to it, so student_report may be null
         * whatever this flag holds; check the reference itself before using it.
         */
        private int has_student_report;
        /**
         * These int fields are stored as given with 0 as the default; the class gives no meaning
         * to their values.
         */
        private int class_time_state;
        private int class_time_bright;
        private int report_bright;
        private int hidden_task;
        private int no_finish_icon;

        public int getNo_finish_icon() {
            return no_finish_icon;
        }

        public void setNo_finish_icon(int no_finish_icon) {
            this.no_finish_icon = no_finish_icon;
        }

        public BaseInfoBean getBase_info() {
            return base_info;
        }

        public void setBase_info(BaseInfoBean base_info) {
            this.base_info = base_info;
        }

        public StudentReportBean getStudent_report() {
            return student_report;
        }

        public void setStudent_report(StudentReportBean student_report) {
            this.student_report = student_report;
        }

        public int getHas_student_report() {
            return has_student_report;
        }

        public void setHas_student_report(int has_student_report) {
            this.has_student_report = has_student_report;
        }

        public int getClass_time_state() {
            return class_time_state;
        }

        public void setClass_time_state(int class_time_state) {
            this.class_time_state = class_time_state;
        }

        public int getClass_time_bright() {
            return class_time_bright;
        }

        public void setClass_time_bright(int class_time_bright) {
            this.class_time_bright = class_time_bright;
        }

        public int getReport_bright() {
            return report_bright;
        }

        public void setReport_bright(int report_bright) {
            this.report_bright = report_bright;
        }

        public int getHidden_task() {
            return hidden_task;
        }

        public void setHidden_task(int hidden_task) {
            this.hidden_task = hidden_task;
        }

        public static class BaseInfoBean {

            /**
             * The only int in BaseInfoBean, defaulting to 0; the class does not relate it to
             * eeo_url or any other field.
             */
            private int class_channel;
            private String eeo_url;

            private String title;
            private String real_name;
            private String head_image;
            private String teach_year;
            private String skilled_in_subject;
            private String remark;
            /**
             * start_time and end_time are plain strings; comparing them as strings orders them
             * correctly only if both use the same fixed-width format.
             */
            private String start_time;
            private String end_time;
            /**
             * A String, so comparing it to a constant needs equals rather than ==.
             */
            private String status;
            private String file_url;
            private String replay_url;
            /**
             * The token strings are plain fields; this class applies no expiry or validity check
             * to them.
             */
            private String replay_token;
            private String student_client_token;

            public int getClass_channel() {
                return class_channel;
            }

            public void setClass_channel(int class_channel) {
                this.class_channel = class_channel;
            }

            public String getEeo_url() {
                return eeo_url;
            }

            public void setEeo_url(String eeo_url) {
                this.eeo_url = eeo_url;
            }

            /**
             * Declared after the accessors above but an ordinary private field with its own getter
             * and setter further down; it is a String, not a number type.
             */
            private String replay_num;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getReal_name() {
                return real_name;
            }

            public void setReal_name(String real_name) {
                this.real_name = real_name;
            }

            public String getHead_image() {
                return head_image;
            }

            public void setHead_image(String head_image) {
                this.head_image = head_image;
            }

            public String getTeach_year() {
                return teach_year;
            }

            public void setTeach_year(String teach_year) {
                this.teach_year = teach_year;
            }

            public String getSkilled_in_subject() {
                return skilled_in_subject;
            }

            public void setSkilled_in_subject(String skilled_in_subject) {
                this.skilled_in_subject = skilled_in_subject;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getFile_url() {
                return file_url;
            }

            public void setFile_url(String file_url) {
                this.file_url = file_url;
            }

            public String getReplay_url() {
                return replay_url;
            }

            public void setReplay_url(String replay_url) {
                this.replay_url = replay_url;
            }

            public String getReplay_token() {
                return replay_token;
            }

            public void setReplay_token(String replay_token) {
                this.replay_token = replay_token;
            }

            public String getStudent_client_token() {
                return student_client_token;
            }

            public void setStudent_client_token(String student_client_token) {
                this.student_client_token = student_client_token;
            }

            public String getReplay_num() {
                return replay_num;
            }

            public void setReplay_num(String replay_num) {
                this.replay_num = replay_num;
            }
        }

        /**
         * Two report ids, both strings, either of which may be null.
         */
        public static class StudentReportBean {

            private String student_report_id;
            private String class_report_id;

            public String getStudent_report_id() {
                return student_report_id;
            }

            public void setStudent_report_id(String student_report_id) {
                this.student_report_id = student_report_id;
            }

            public String getClass_report_id() {
                return class_report_id;
            }

            public void setClass_report_id(String class_report_id) {
                this.class_report_id = class_report_id;
            }
        }
    }
}
