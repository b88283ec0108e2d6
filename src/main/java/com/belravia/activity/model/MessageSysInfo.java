/*
 * Holds one page of system messages. _meta gives the page count, and each item has only a time, a
 * title and a content string. Unlike MessageInfo, it has no class id or info block.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Page of system messages in the {items, _meta} shape. Field names mirror the JSON keys.
 */
public class MessageSysInfo {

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

        private long addtime;
        private String content;
        private String title;

        public long getAddtime() {
            return addtime;
        }

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }
    }
}
