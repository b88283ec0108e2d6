/*
 * Carries two lookup lists, one of classes and one of tags, each entry pairing an id string with a
 * display name. Both getters return the stored lists themselves, and a list that was never filled
 * stays null rather than empty.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Classes and tags offered when uploading a note. Field names mirror the JSON keys.
 */
public class NoteInfoBean {

    private List<ClassListBean> class_list;
    private List<NoteTagBean> note_tag;

    public List<ClassListBean> getClass_list() {
        return class_list;
    }

    public List<NoteTagBean> getNote_tag() {
        return note_tag;
    }

    public static class ClassListBean {

        private String class_id;
        private String class_name;

        public String getClass_id() {
            return class_id;
        }

        public String getClass_name() {
            return class_name;
        }
    }

    public static class NoteTagBean {

        private String tag_id;
        private String tag_name;

        public String getTag_id() {
            return tag_id;
        }

        public String getTag_name() {
            return tag_name;
        }
    }
}
