/*
 * Holds one article's detail: the outer object wraps a DataBean with text fields and a collect
 * flag. Only getters exist, so the fields are filled by direct field writes, and any field left
 * unwritten stays null, or false for the flag.
 */
package com.belravia.activity.model;

/**
 * Response wrapper for one article. Field names mirror the JSON keys.
 */
public class SubjectDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String content;
        private String created_at;
        private String intro;
        private String name;
        private String share_url;
        /**
         * Read through isIsCollect; the flag defaults to false when it is never set.
         */
        private boolean isCollect;

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getIntro() {
            return intro;
        }

        public String getName() {
            return name;
        }

        public String getShare_url() {
            return share_url;
        }

        public boolean isIsCollect() {
            return isCollect;
        }
    }
}
