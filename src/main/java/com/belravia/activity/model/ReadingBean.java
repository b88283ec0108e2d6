/*
 * Holds a data list and a total page count, each entry with a long date, an int id and a title.
 * Unlike the wrapper beans beside it, data here is the list itself, with no object around it.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Page of morning readings. Field names mirror the JSON keys.
 */
public class ReadingBean {

    private List<DataBean> data;
    private int totalpage;

    public List<DataBean> getData() {
        return data;
    }

    public int getTotalpage() {
        return totalpage;
    }

    public static class DataBean {

        private long date;
        private int student_morning_id;
        private String title;

        public long getDate() {
            return date;
        }

        public int getStudent_morning_id() {
            return student_morning_id;
        }

        public String getTitle() {
            return title;
        }
    }
}
