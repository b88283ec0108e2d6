/*
 * Holds the poem list screen's data: the outer object wraps a DataBean with a page count, the poem
 * rows and two tag lists, top tags and more tags. Entries in both tag lists have the same id and
 * display-name shape, but they are separate types.
 */
package com.belravia.activity.model;

import java.io.Serializable;
import java.util.List;

/**
 * Response wrapper for the poem list and its tags. DataBean is handed to fragments in a Bundle, so
 * it is Serializable. Field names mirror the JSON keys.
 */
public class PoemListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * For Java serialization to succeed, every object this DataBean reaches must be serializable
     * too. That is why each nested bean implements Serializable, and the list objects themselves
     * must also be of a serializable kind such as ArrayList. A nested type added here needs the
     * interface as well, or writing the bean throws NotSerializableException.
     */
    public static class DataBean implements Serializable {

        private int all_page;
        private List<ListBean> list;
        private List<MoreTagListBean> more_tag_list;
        private List<TopTagListBean> top_tag_list;

        public int getAll_page() {
            return all_page;
        }

        public List<ListBean> getList() {
            return list;
        }

        public List<MoreTagListBean> getMore_tag_list() {
            return more_tag_list;
        }

        public List<TopTagListBean> getTop_tag_list() {
            return top_tag_list;
        }

        public static class TopTagListBean implements Serializable {

            private String tag_id;
            private String tag_show_name;

            public String getTag_id() {
                return tag_id;
            }

            public String getTag_show_name() {
                return tag_show_name;
            }
        }

        public static class ListBean implements Serializable {

            private String id;
            private String poem_author;
            private String poem_dynasty;
            private String poem_title;

            public String getId() {
                return id;
            }

            public String getPoem_author() {
                return poem_author;
            }

            public String getPoem_dynasty() {
                return poem_dynasty;
            }

            public String getPoem_title() {
                return poem_title;
            }
        }

        public static class MoreTagListBean implements Serializable {

            private String tag_id;
            private String tag_show_name;

            public String getTag_id() {
                return tag_id;
            }

            public String getTag_show_name() {
                return tag_show_name;
            }
        }
    }
}
