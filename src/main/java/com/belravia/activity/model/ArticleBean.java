/*
 * Holds one page of collected articles. data gives the article list and totalPage, and each
 * ListBean exposes an article's id, title, thumbnail, names and counts as read-only strings.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Response wrapper for the collected articles. Field names mirror the JSON keys.
 */
public class ArticleBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * May be null or empty; check it before binding.
         */
        private List<ListBean> list;
        /**
         * Defaults to 0 when absent, which reads the same as a response with no pages.
         */
        private int totalPage;

        public List<ListBean> getList() {
            return list;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public static class ListBean {

            /**
             * Counts stay strings, so numeric sorting or adding needs parsing first.
             */
            private String comment_num;
            private String id;
            private String name;
            private String read_num;
            private String thumbnail;
            private String title;
            private String tname;

            public String getComment_num() {
                return comment_num;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getRead_num() {
                return read_num;
            }

            /**
             * Image address as received; callers load it as is.
             */
            public String getThumbnail() {
                return thumbnail;
            }

            public String getTitle() {
                return title;
            }

            public String getTname() {
                return tname;
            }
        }
    }
}
