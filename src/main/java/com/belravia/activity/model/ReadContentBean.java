/*
 * Holds a status, a message and a DataBean describing one reading item with a title, level, image,
 * a content count and a list of content entries. Only the innermost MorningReadContentListBean
 * implements Serializable; ReadContentBean and its DataBean do not, so an entry can go through
 * Java serialization on its own while the enclosing objects cannot. All classes store values only,
 * and references default to null.
 */
package com.belravia.activity.model;

import java.io.Serializable;
import java.util.List;

public class ReadContentBean {

    private int state;
    private String message;
    private DataBean data;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        private String morning_read_title;
        private String morning_read_level;
        private String morning_read_image;
        /**
         * Stored independently of the list; nothing makes it equal the list's size, so indexing
         * entries should be bounded by the list itself, not by this count.
         */
        private int morning_read_content_count;
        /**
         * Kept by reference from its setter; null if never set.
         */
        private List<MorningReadContentListBean> morning_read_content_list;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMorning_read_title() {
            return morning_read_title;
        }

        public void setMorning_read_title(String morning_read_title) {
            this.morning_read_title = morning_read_title;
        }

        public String getMorning_read_level() {
            return morning_read_level;
        }

        public void setMorning_read_level(String morning_read_level) {
            this.morning_read_level = morning_read_level;
        }

        public String getMorning_read_image() {
            return morning_read_image;
        }

        public void setMorning_read_image(String morning_read_image) {
            this.morning_read_image = morning_read_image;
        }

        public int getMorning_read_content_count() {
            return morning_read_content_count;
        }

        public void setMorning_read_content_count(int morning_read_content_count) {
            this.morning_read_content_count = morning_read_content_count;
        }

        public List<MorningReadContentListBean> getMorning_read_content_list() {
            return morning_read_content_list;
        }

        public void setMorning_read_content_list(List<MorningReadContentListBean> morning_read_content_list) {
            this.morning_read_content_list = morning_read_content_list;
        }

        /**
         * Marking the entry Serializable is not enough by itself: every field must serialize too,
         * and since morning_read_content is typed Object, serialization succeeds only when its
         * runtime value is Serializable as well.
         */
        public static class MorningReadContentListBean implements Serializable{

            private String id;
            private String morning_read_content_image;
            private String morning_read_content_voice;
            /**
             * Typed Object, so the class fixes no shape for it; a caller must check the runtime
             * type before casting, or a ClassCastException follows.
             */
            private Object morning_read_content;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getMorning_read_content_image() {
                return morning_read_content_image;
            }

            public void setMorning_read_content_image(String morning_read_content_image) {
                this.morning_read_content_image = morning_read_content_image;
            }

            public String getMorning_read_content_voice() {
                return morning_read_content_voice;
            }

            public void setMorning_read_content_voice(String morning_read_content_voice) {
                this.morning_read_content_voice = morning_read_content_voice;
            }

            public Object getMorning_read_content() {
                return morning_read_content;
            }

            public void setMorning_read_content(Object morning_read_content) {
                this.morning_read_content = morning_read_content;
            }
        }
    }
}
