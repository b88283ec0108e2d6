package com.belravia.activity.model;

import java.io.Serializable;
import java.util.List;

/**
 * Recorded lessons in the {items, ...} shape. ItemsBean is handed on in a Bundle, so it is
 * Serializable. Field names mirror the JSON keys.
 */
public class RecordClassBean {

    private List<ItemsBean> items;

    /**
     * Only this nested class is Serializable. The outer wrapper cannot go into a Bundle as a
     * Serializable.
     */
    public static class ItemsBean implements Serializable {

        private String title;
        private String upyun_path;

        public String getTitle() {
            return title;
        }

        public String getUpyun_path() {
            return upyun_path;
        }
    }
}
