/*
 * Holds one page of a folder's notes: the outer object wraps a DataBean with a page count and a
 * list of note entries, each with a long time, a list of image strings and a tag name. Each getter
 * returns its field directly, so an absent list comes back as null and an absent count as 0.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Response wrapper for the notes of one folder. Field names mirror the JSON keys.
 */
public class NoteDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int all_page;
        private List<ListBean> list;

        public int getAll_page() {
            return all_page;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private long input_time;
            private List<String> note_image_list;
            private String tag_name;

            public long getInput_time() {
                return input_time;
            }

            public List<String> getNote_image_list() {
                return note_image_list;
            }

            public String getTag_name() {
                return tag_name;
            }
        }
    }
}
