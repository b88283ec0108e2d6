/*
 * Holds a page of free live lessons at the top level: allPage plus the lesson rows, set
 * reflectively and only read through getters.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Page of free live lessons. Field names mirror the JSON keys.
 */
public class FreeLiveBean {

    private int allPage;
    private List<ListBean> list;

    public int getAllPage() {
        return allPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * start_time and end_time are longs and has_point is an int, so they compare without parsing;
     * point_cnt, grade, subject and title stay text.
     */
    public static class ListBean {

        private long end_time;
        private String grade;
        private int has_point;
        private String point_cnt;
        private long start_time;
        private String subject;
        private String title;

        public long getEnd_time() {
            return end_time;
        }

        public String getGrade() {
            return grade;
        }

        public int getHas_point() {
            return has_point;
        }

        public String getPoint_cnt() {
            return point_cnt;
        }

        public long getStart_time() {
            return start_time;
        }

        public String getSubject() {
            return subject;
        }

        public String getTitle() {
            return title;
        }
    }
}
