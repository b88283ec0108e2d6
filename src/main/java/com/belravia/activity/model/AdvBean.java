/*
 * Holds a nested record of three parts: an int status, a message string and a DataBean, which in
 * turn carries one StartUpBean and a list of GuideBean entries. Every class here only stores
 * values through getters and setters, with no checks or derived values, so whatever a caller sets
 * is read back unchanged. Unset object fields stay null and unset ints stay 0, so a reader walking
 * the tree must guard against a null data, start_up or guide at each step.
 */
package com.belravia.activity.model;

import java.util.List;

public class AdvBean {

    private int state;
    private String message;
    /**
     * Null until setData is called; getData returns this same reference, so changes made through
     * it are seen by every holder of this AdvBean.
     */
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

        /**
         * Single start-up entry; null when never set, even if guide is filled.
         */
        private StartUpBean start_up;
        /**
         * Kept by reference exactly as passed to setGuide, with no copy, null check or sorting, so
         * entries come back in the caller's order even though each carries a sort_num.
         */
        private List<GuideBean> guide;

        public StartUpBean getStart_up() {
            return start_up;
        }

        public void setStart_up(StartUpBean start_up) {
            this.start_up = start_up;
        }

        public List<GuideBean> getGuide() {
            return guide;
        }

        public void setGuide(List<GuideBean> guide) {
            this.guide = guide;
        }

        public static class StartUpBean {

            /**
             * Three image strings, each set and read on its own; any of them may be null while the
             * others are filled.
             */
            private String image_1242_2208;
            private String image_2048_2832;
            private String image_720_1280;
            /**
             * Stays 0 until set; this class attaches no meaning to any value of it.
             */
            private int is_hidden;

            public int getIs_hidden() {
                return is_hidden;
            }

            public void setIs_hidden(int is_hidden) {
                this.is_hidden = is_hidden;
            }

            public String getImage_1242_2208() {
                return image_1242_2208;
            }

            public void setImage_1242_2208(String image_1242_2208) {
                this.image_1242_2208 = image_1242_2208;
            }

            public String getImage_2048_2832() {
                return image_2048_2832;
            }

            public void setImage_2048_2832(String image_2048_2832) {
                this.image_2048_2832 = image_2048_2832;
            }

            public String getImage_720_1280() {
                return image_720_1280;
            }

            public void setImage_720_1280(String image_720_1280) {
                this.image_720_1280 = image_720_1280;
            }
        }

        public static class GuideBean {

            private String image_1242_2208;
            /**
             * Stored only; nothing in this class orders guide entries by it.
             */
            private int sort_num;
            /**
             * jump_url_param and jump_url_type are set separately, and nothing checks that they
             * agree with each other.
             */
            private String jump_url_param;
            private int jump_url_type;
            private String image_2048_2832;
            private String image_720_1088;

            public String getImage_1242_2208() {
                return image_1242_2208;
            }

            public void setImage_1242_2208(String image_1242_2208) {
                this.image_1242_2208 = image_1242_2208;
            }

            public int getSort_num() {
                return sort_num;
            }

            public void setSort_num(int sort_num) {
                this.sort_num = sort_num;
            }

            public String getJump_url_param() {
                return jump_url_param;
            }

            public void setJump_url_param(String jump_url_param) {
                this.jump_url_param = jump_url_param;
            }

            public int getJump_url_type() {
                return jump_url_type;
            }

            public void setJump_url_type(int jump_url_type) {
                this.jump_url_type = jump_url_type;
            }

            public String getImage_2048_2832() {
                return image_2048_2832;
            }

            public void setImage_2048_2832(String image_2048_2832) {
                this.image_2048_2832 = image_2048_2832;
            }

            public String getImage_720_1280() {
                return image_720_1088;
            }

            public void setImage_720_1280(String image_720_1280) {
                this.image_720_1088 = image_720_1280;
            }
        }
    }
}
