/*
 * Holds one page of class files as nested plain holders: ClassDataBean wraps DataBean, which
 * carries the page count and the list of ListBean file rows. Every field is private with a getter
 * only and no setter or constructor, so the values can only be filled reflectively during parsing
 * and nothing here changes them afterwards.
 */
package com.belravia.activity.model;

import java.io.Serializable;
import java.util.List;

/**
 * Response wrapper for the files of a class. Field names mirror the JSON keys.
 */
public class ClassDataBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * An int, so it reads 0 rather than null when never filled.
         */
        private int allPage;
        private List<ListBean> list;

        public int getAllPage() {
            return allPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Serializable on its own, so a single file row can be handed on through Java
         * serialization without its wrapper; every value here, size and top flag included, stays
         * text.
         */
        public static class ListBean implements Serializable {

            private String data_id;
            private String file_name;
            private String file_size;
            private String file_type;
            private String file_url;
            private String is_top;
            private String upload_time;

            public String getData_id() {
                return data_id;
            }

            public String getFile_name() {
                return file_name;
            }

            public String getFile_size() {
                return file_size;
            }

            public String getFile_type() {
                return file_type;
            }

            public String getFile_url() {
                return file_url;
            }

            public String getIs_top() {
                return is_top;
            }

            public String getUpload_time() {
                return upload_time;
            }
        }
    }
}
