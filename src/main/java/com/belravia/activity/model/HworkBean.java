/*
 * Carries one page of homework notices. _meta gives the page count, and items gives the notices,
 * each with a title and an info block. That block names the lesson time id, subject, work name,
 * time and type. All info values are strings, so a caller parses any that are numeric.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Page of homework notices in the {items, _meta} shape. Field names mirror the JSON keys.
 */
public class HworkBean {

    /**
     * The leading underscore matches its JSON key, and get_meta keeps the same spelling, so
     * renaming it would stop the key from matching.
     */
    private MetaBean _meta;
    private List<ItemsBean> items;

    public MetaBean get_meta() {
        return _meta;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class MetaBean {

        private int pageCount;

        public int getPageCount() {
            return pageCount;
        }
    }

    public static class ItemsBean {

        private InfoBean info;
        private String title;

        public InfoBean getInfo() {
            return info;
        }

        public String getTitle() {
            return title;
        }

        public static class InfoBean {

            private String class_time_id;
            private String subject;
            private String work_name;
            private String work_time;
            private String work_type;

            public String getClass_time_id() {
                return class_time_id;
            }

            public String getSubject() {
                return subject;
            }

            public String getWork_name() {
                return work_name;
            }

            public String getWork_time() {
                return work_time;
            }

            public String getWork_type() {
                return work_type;
            }
        }
    }
}
