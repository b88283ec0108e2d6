/*
 * Carries one page of daily exercises: DataBean holds the page count, two per-state counts, a list
 * of subjects and the exercise rows. Fields are read only through getters and set reflectively
 * when parsed.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Response wrapper for the daily exercises with per-state counts. Field names mirror the JSON keys.
 */
public class DayExcBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int allPage;
        /**
         * Counts arrive as strings, unlike the int allPage, so they must be parsed before
         * arithmetic or comparison with it.
         */
        private String state_is_read_num;
        private String state_wait_submit_num;
        private List<SubjectBean> subject;
        private List<WorkListBean> work_list;

        public int getAllPage() {
            return allPage;
        }

        public String getState_is_read_num() {
            return state_is_read_num;
        }

        public String getState_wait_submit_num() {
            return state_wait_submit_num;
        }

        public List<SubjectBean> getSubject() {
            return subject;
        }

        public List<WorkListBean> getWork_list() {
            return work_list;
        }

        /**
         * One exercise row; is_new and work_type are ints and compare as numbers, while id, name
         * and time stay text.
         */
        public static class WorkListBean {

            private String id;
            private int is_new;
            private String work_name;
            private String work_time;
            private int work_type;

            public String getId() {
                return id;
            }

            public int getIs_new() {
                return is_new;
            }

            public String getWork_name() {
                return work_name;
            }

            public String getWork_time() {
                return work_time;
            }

            public int getWork_type() {
                return work_type;
            }
        }

        /**
         * Holds only a title per subject; nothing here links a subject to the rows in work_list.
         */
        public static class SubjectBean {

            private String subject_title;

            public String getSubject_title() {
                return subject_title;
            }
        }
    }
}
