/*
 * Wraps one page of a lesson's homework. data holds the page count, the homework rows and a
 * statistics block of four counters. Because rows and counters come in one response, a screen can
 * show the list and the per-state totals together.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Response wrapper for the homework of a lesson with per-state counts. Field names mirror the
 * JSON keys.
 */
public class HwListBean {

    /**
     * A reference field, so it reads as null until assigned, and every other value is reached
     * through it.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {

        /**
         * allPage is an int, so if it is never assigned it reads as 0.
         */
        private int allPage;
        private List<DataBean> data;
        private StatisticsBean statistics;

        public int getAllPage() {
            return allPage;
        }

        public List<DataBean> getData() {
            return data;
        }

        public StatisticsBean getStatistics() {
            return statistics;
        }

        public static class DataBean {

            private String work_name;
            private String work_student_id;
            private String work_time;
            /**
             * work_type is an int here, while HworkBean keeps a work_type as a String, so values
             * from the two responses compare only after conversion.
             */
            private int work_type;

            public String getWork_name() {
                return work_name;
            }

            public String getWork_student_id() {
                return work_student_id;
            }

            public String getWork_time() {
                return work_time;
            }

            public int getWork_type() {
                return work_type;
            }
        }

        /**
         * Holds four counters, one per homework state. As ints, an unassigned counter reads as 0
         * rather than null.
         */
        public static class StatisticsBean {

            private int is_read;
            private int wait_correct;
            private int wait_read;
            private int wait_submit;

            public int getIs_read() {
                return is_read;
            }

            public int getWait_correct() {
                return wait_correct;
            }

            public int getWait_read() {
                return wait_read;
            }

            public int getWait_submit() {
                return wait_submit;
            }
        }
    }
}
