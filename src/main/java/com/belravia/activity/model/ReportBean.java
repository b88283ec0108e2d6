/*
 * Holds one page of report messages together with its paging counts, built field by field through
 * setters and read through getters. Each message has a title, content, a time, ids and an InfoBean
 * of class, lesson and student details that is filled the same way, while MetaBean carries the
 * current page, page count, page size and total. No setter validates or copies anything:
 * references are stored as given and returned as is, and an unset int stays 0.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Page of report messages in the {items, _meta} shape. ReportBeanCallback fills it by hand.
 */
public class ReportBean {

    /**
     * Paging data lives apart from items, so a caller reads get_meta() for the page count, and it
     * is null until set_meta runs.
     */
    private MetaBean _meta;
    private List<ItemsBean> items;

    public MetaBean get_meta() {
        return _meta;
    }

    public void set_meta(MetaBean _meta) {
        this._meta = _meta;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {

        /**
         * addtime is a long, so it can hold values beyond the int range of 2147483647 that the
         * other numeric fields here are limited to.
         */
        private long addtime;
        private int class_id;
        private String content;
        private int id;
        private InfoBean info;
        private int mem_id;
        /**
         * mem_id and ptype appear both here and in InfoBean. Each copy has its own setter, so
         * nothing keeps the pair in step.
         */
        private int ptype;
        private String title;

        public long getAddtime() {
            return addtime;
        }

        public void setAddtime(long addtime) {
            this.addtime = addtime;
        }

        public void setClass_id(int class_id) {
            this.class_id = class_id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(int id) {
            this.id = id;
        }

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public void setMem_id(int mem_id) {
            this.mem_id = mem_id;
        }

        public int getPtype() {
            return ptype;
        }

        public void setPtype(int ptype) {
            this.ptype = ptype;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * InfoBean keeps its ids and times as strings even where ItemsBean uses ints, so a report
         * id such as "42" is compared as text.
         */
        public static class InfoBean {

            private String class_time_name;
            private String class_time_start;
            /**
             * Learning start and end are separate strings; no order between them is checked here.
             */
            private String learning_end_time;
            private String learning_start_time;
            private int mem_id;
            private String new_class_name;
            private String new_class_report_id;
            private int ptype;
            private String student_class_report_id;
            private String student_name;
            private String subject;
            private String teacher_name;

            public String getClass_time_name() {
                return class_time_name;
            }

            public void setClass_time_name(String class_time_name) {
                this.class_time_name = class_time_name;
            }

            public String getClass_time_start() {
                return class_time_start;
            }

            public void setClass_time_start(String class_time_start) {
                this.class_time_start = class_time_start;
            }

            public String getLearning_end_time() {
                return learning_end_time;
            }

            public void setLearning_end_time(String learning_end_time) {
                this.learning_end_time = learning_end_time;
            }

            public String getLearning_start_time() {
                return learning_start_time;
            }

            public void setLearning_start_time(String learning_start_time) {
                this.learning_start_time = learning_start_time;
            }

            public void setMem_id(int mem_id) {
                this.mem_id = mem_id;
            }

            public String getNew_class_name() {
                return new_class_name;
            }

            public void setNew_class_name(String new_class_name) {
                this.new_class_name = new_class_name;
            }

            public String getNew_class_report_id() {
                return new_class_report_id;
            }

            public void setNew_class_report_id(String new_class_report_id) {
                this.new_class_report_id = new_class_report_id;
            }

            public void setPtype(int ptype) {
                this.ptype = ptype;
            }

            public String getStudent_class_report_id() {
                return student_class_report_id;
            }

            public void setStudent_class_report_id(String student_class_report_id) {
                this.student_class_report_id = student_class_report_id;
            }

            public String getStudent_name() {
                return student_name;
            }

            public void setStudent_name(String student_name) {
                this.student_name = student_name;
            }

            public String getSubject() {
                return subject;
            }

            public void setSubject(String subject) {
                this.subject = subject;
            }

            public String getTeacher_name() {
                return teacher_name;
            }

            public void setTeacher_name(String teacher_name) {
                this.teacher_name = teacher_name;
            }
        }
    }

    /**
     * The four counts are independent ints set one by one. pageCount is not computed from
     * totalCount and perPage, so 45 items at 10 per page give 5 pages only if setPageCount is
     * given 5.
     */
    public static class MetaBean {

        private int currentPage;
        private int pageCount;
        private int perPage;
        private int totalCount;

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public void setPerPage(int perPage) {
            this.perPage = perPage;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }
    }
}
