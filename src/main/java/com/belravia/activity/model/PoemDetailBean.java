/*
 * Holds one poem's page: the outer object wraps a DataBean with title, author, dynasty and content
 * text, the author's id, a list of tag display names, and a list of appreciation entries, each
 * pairing a type string with its content. Getters return fields as stored, so absent lists are
 * null.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Response wrapper for one poem with its tags and appreciations. Field names mirror the JSON keys.
 */
public class PoemDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<AppreciateListBean> appreciate_list;
        private String poem_author;
        /**
         * The author's id is text, so any lookup or comparison with it is a string match, not a
         * numeric one.
         */
        private String poem_author_id;
        private String poem_content;
        private String poem_dynasty;
        private String poem_title;
        private List<TagListBean> tag_list;

        public List<AppreciateListBean> getAppreciate_list() {
            return appreciate_list;
        }

        public String getPoem_author() {
            return poem_author;
        }

        public String getPoem_author_id() {
            return poem_author_id;
        }

        public String getPoem_content() {
            return poem_content;
        }

        public String getPoem_dynasty() {
            return poem_dynasty;
        }

        public String getPoem_title() {
            return poem_title;
        }

        public List<TagListBean> getTag_list() {
            return tag_list;
        }

        public static class TagListBean {

            private String tag_show_name;

            public String getTag_show_name() {
                return tag_show_name;
            }
        }

        public static class AppreciateListBean {

            private String appreciate_content;
            /**
             * The type is a plain string and is not checked against any fixed set of values here.
             */
            private String appreciate_type;

            public String getAppreciate_content() {
                return appreciate_content;
            }

            public String getAppreciate_type() {
                return appreciate_type;
            }
        }
    }
}
