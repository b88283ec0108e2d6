/*
 * Holds one page of note folders. data gives all_page and a list of folders, each with an id,
 * title, image count, the URL of its last image and a list of tags. Tags are wrapped in
 * NoteTagListBean objects, so reading the names means mapping each entry through getNote_tag_name.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Response wrapper for the user's note folders. Field names mirror the JSON keys.
 */
public class MineNoteBean {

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

            /**
             * image_num is text, so a count such as "12" must be parsed before any arithmetic, and
             * Integer.parseInt fails on a null or empty value.
             */
            private String image_num;
            private String last_image_url;
            private String note_class_id;
            private String note_class_title;
            private List<NoteTagListBean> note_tag_list;

            public String getImage_num() {
                return image_num;
            }

            public String getLast_image_url() {
                return last_image_url;
            }

            public String getNote_class_id() {
                return note_class_id;
            }

            public String getNote_class_title() {
                return note_class_title;
            }

            public List<NoteTagListBean> getNote_tag_list() {
                return note_tag_list;
            }

            public static class NoteTagListBean {

                private String note_tag_name;

                public String getNote_tag_name() {
                    return note_tag_name;
                }
            }
        }
    }
}
