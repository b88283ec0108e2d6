/*
 * Holds one page of readings: the outer object wraps a DataBean with the page count and the
 * reading rows, each an id, an image string and an int state, plus a separate list of plain
 * strings named top_level_list. Getters return fields as stored, and an unset int reads 0.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Response wrapper for the morning-reading list. Field names mirror the JSON keys.
 */
public class ReadListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int all_page;
        private List<ListBean> list;
        private List<String> top_level_list;

        public int getAll_page() {
            return all_page;
        }

        public List<ListBean> getList() {
            return list;
        }

        public List<String> getTop_level_list() {
            return top_level_list;
        }

        public static class ListBean {

            private String id;
            private String morning_read_image;
            private int morning_state;

            public String getId() {
                return id;
            }

            public String getMorning_read_image() {
                return morning_read_image;
            }

            public int getMorning_state() {
                return morning_state;
            }
        }
    }
}
