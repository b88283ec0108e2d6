/*
 * Represents a page of live lessons in two parts: _meta gives the page count and items holds the
 * lesson rows. Fields have getters only, so they are set reflectively during parsing. The two
 * top-level fields are filled independently, so either stays null if its part was never filled and
 * callers check each one.
 */
package com.belravia.activity.model;

import java.io.Serializable;
import java.util.List;

/**
 * Page of live lessons (waiting or replay) in the {items, _meta} shape. Field names mirror the
 * JSON keys.
 */
public class ContentBean {

    private MetaBean _meta;
    private List<ItemsBean> items;

    public MetaBean get_meta() {
        return _meta;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class MetaBean {

        /**
         * An int, so it reads 0 when unfilled rather than null.
         */
        private int pageCount;

        public int getPageCount() {
            return pageCount;
        }
    }

    /**
     * Serializable so one lesson can be passed on alone; times are longs and id, status and
     * is_public are ints, while tokens, URL, counts and names stay strings.
     */
    public static class ItemsBean implements Serializable {

        private String course;
        private String desc_number;
        private long end_time;
        private int id;
        private int is_public;
        private String real_name;
        private String replay_num;
        private String replay_token;
        private String replay_url;
        /**
         * Held as a long, so a span such as end_time - start_time needs no parsing; the unit is
         * whatever the response carries.
         */
        private long start_time;
        private int status;
        private String student_client_token;
        private String title;

        public String getCourse() {
            return course;
        }

        public String getDesc_number() {
            return desc_number;
        }

        public long getEnd_time() {
            return end_time;
        }

        public int getId() {
            return id;
        }

        public int getIs_public() {
            return is_public;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getReplay_num() {
            return replay_num;
        }

        public String getReplay_token() {
            return replay_token;
        }

        public String getReplay_url() {
            return replay_url;
        }

        public long getStart_time() {
            return start_time;
        }

        public int getStatus() {
            return status;
        }

        public String getStudent_client_token() {
            return student_client_token;
        }

        public String getTitle() {
            return title;
        }
    }
}
