/*
 * Holds a page of free files with no data wrapper: allPage is the page count and list holds the
 * file rows, both set reflectively and only read through getters.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Page of free learning files. Field names mirror the JSON keys.
 */
public class FreeDataBean {

    private int allPage;
    private List<ListBean> list;

    public int getAllPage() {
        return allPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One file row; unlike the rows in ClassDataBean it is not Serializable. has_down is an int
     * while download_num is text, so only the first compares as a number without parsing.
     */
    public static class ListBean {

        private String data_name;
        private String download_num;
        private String file_class_id;
        private String file_type;
        private String file_url;
        private String grade;
        private int has_down;
        private String id;

        public String getData_name() {
            return data_name;
        }

        public String getDownload_num() {
            return download_num;
        }

        public String getFile_class_id() {
            return file_class_id;
        }

        public String getFile_type() {
            return file_type;
        }

        public String getFile_url() {
            return file_url;
        }

        public String getGrade() {
            return grade;
        }

        public int getHas_down() {
            return has_down;
        }

        public String getId() {
            return id;
        }
    }
}
