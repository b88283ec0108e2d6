/*
 * Holds one page of class messages. _meta carries pageCount and items carries the messages, each
 * with a time, class id, title and an info block. The info block gives the session's start and end
 * times, status, teacher name and its own title. An item and its info both have a title field, and
 * each is read separately through its own getTitle.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Page of class messages in the {items, _meta} shape. Field names mirror the JSON keys.
 */
public class MessageInfo {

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

        /**
         * addtime is a long, as are start_time and end_time in InfoBean, so values past the int
         * limit of 2,147,483,647 still fit.
         */
        private long addtime;
        private int class_id;
        private InfoBean info;
        private String title;

        public long getAddtime() {
            return addtime;
        }

        public int getClass_id() {
            return class_id;
        }

        public InfoBean getInfo() {
            return info;
        }

        public String getTitle() {
            return title;
        }

        public static class InfoBean {

            private long end_time;
            private long start_time;
            private int status;
            private String teacher_name;
            private String title;

            public long getEnd_time() {
                return end_time;
            }

            public long getStart_time() {
                return start_time;
            }

            public int getStatus() {
                return status;
            }

            public String getTeacher_name() {
                return teacher_name;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
