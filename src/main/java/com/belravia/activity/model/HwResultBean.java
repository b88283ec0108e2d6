/*
 * Holds a nested result: a status int, a message and a DataBean with per-student work fields plus
 * two lists, one of QuestionDataBean and one of OtherQuestionDataBean. The two nested question
 * classes declare identical fields and accessors but are separate types, so a list of one cannot
 * be assigned to a list of the other. All classes only store and return values; no counts, ratios
 * or star numbers are computed here, and unset references stay null.
 */
package com.belravia.activity.model;

import java.util.List;

public class HwResultBean {

    private int state;
    private String message;
    /**
     * Null until setData; getData returns the live object, so edits through it change this result.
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

        private int student_id;
        private int work_student_id;
        private int class_time_id;
        private String work_name;
        private int work_state;
        /**
         * Held as a long, while work_time is a String; no conversion between the two happens here.
         */
        private long submit_time;
        private String work_time;
        /**
         * right_num is kept as a String while question_num is an int, so any arithmetic between
         * them, such as a ratio, needs the caller to convert right_num first, and nothing here
         * checks that it is numeric.
         */
        private String right_num;
        private int question_num;
        /**
         * exceed_lv and right_lv are stored as given; no range such as 0 to 100 is enforced.
         */
        private int exceed_lv;
        private int right_lv;
        /**
         * Stored only; it is not derived from right_lv or question_num in this class.
         */
        private int stars_num;
        private String stars_tip;
        private String work_tip;
        /**
         * Kept by reference from its setter and null if never set; nothing keeps its size in step
         * with question_num.
         */
        private List<QuestionDataBean> question_data;
        /**
         * Held apart from question_data; the class never merges or compares the two lists.
         */
        private List<OtherQuestionDataBean> other_question_data;

        public int getStudent_id() {
            return student_id;
        }

        public void setStudent_id(int student_id) {
            this.student_id = student_id;
        }

        public int getWork_student_id() {
            return work_student_id;
        }

        public void setWork_student_id(int work_student_id) {
            this.work_student_id = work_student_id;
        }

        public int getClass_time_id() {
            return class_time_id;
        }

        public void setClass_time_id(int class_time_id) {
            this.class_time_id = class_time_id;
        }

        public String getWork_name() {
            return work_name;
        }

        public void setWork_name(String work_name) {
            this.work_name = work_name;
        }

        public int getWork_state() {
            return work_state;
        }

        public void setWork_state(int work_state) {
            this.work_state = work_state;
        }

        public long getSubmit_time() {
            return submit_time;
        }

        public void setSubmit_time(long submit_time) {
            this.submit_time = submit_time;
        }

        public String getWork_time() {
            return work_time;
        }

        public void setWork_time(String work_time) {
            this.work_time = work_time;
        }

        public String getRight_num() {
            return right_num;
        }

        public void setRight_num(String right_num) {
            this.right_num = right_num;
        }

        public int getQuestion_num() {
            return question_num;
        }

        public void setQuestion_num(int question_num) {
            this.question_num = question_num;
        }

        public int getExceed_lv() {
            return exceed_lv;
        }

        public void setExceed_lv(int exceed_lv) {
            this.exceed_lv = exceed_lv;
        }

        public int getRight_lv() {
            return right_lv;
        }

        public void setRight_lv(int right_lv) {
            this.right_lv = right_lv;
        }

        public int getStars_num() {
            return stars_num;
        }

        public void setStars_num(int stars_num) {
            this.stars_num = stars_num;
        }

        public String getStars_tip() {
            return stars_tip;
        }

        public void setStars_tip(String stars_tip) {
            this.stars_tip = stars_tip;
        }

        public String getWork_tip() {
            return work_tip;
        }

        public void setWork_tip(String work_tip) {
            this.work_tip = work_tip;
        }

        public List<QuestionDataBean> getQuestion_data() {
            return question_data;
        }

        public void setQuestion_data(List<QuestionDataBean> question_data) {
            this.question_data = question_data;
        }

        public List<OtherQuestionDataBean> getOther_question_data() {
            return other_question_data;
        }

        public void setOther_question_data(List<OtherQuestionDataBean> other_question_data) {
            this.other_question_data = other_question_data;
        }

        /**
         * One question result: ids as ints, the answer id as a String, and two int status fields
         * whose values this class does not interpret.
         */
        public static class QuestionDataBean {

            private int question_id;
            private int work_question_id;
            /**
             * Unlike the other ids this one is a String, so when unset it reads null rather than
             * 0.
             */
            private String work_student_answer_id;
            private String voice_analytic;
            private int student_answer_state;
            /**
             * Reads 0 when unset, which cannot be told apart here from an explicit 0.
             */
            private int student_answer_is_right;

            public int getQuestion_id() {
                return question_id;
            }

            public void setQuestion_id(int question_id) {
                this.question_id = question_id;
            }

            public int getWork_question_id() {
                return work_question_id;
            }

            public void setWork_question_id(int work_question_id) {
                this.work_question_id = work_question_id;
            }

            public String getWork_student_answer_id() {
                return work_student_answer_id;
            }

            public void setWork_student_answer_id(String work_student_answer_id) {
                this.work_student_answer_id = work_student_answer_id;
            }

            public String getVoice_analytic() {
                return voice_analytic;
            }

            public void setVoice_analytic(String voice_analytic) {
                this.voice_analytic = voice_analytic;
            }

            public int getStudent_answer_state() {
                return student_answer_state;
            }

            public void setStudent_answer_state(int student_answer_state) {
                this.student_answer_state = student_answer_state;
            }

            public int getStudent_answer_is_right() {
                return student_answer_is_right;
            }

            public void setStudent_answer_is_right(int student_answer_is_right) {
                this.student_answer_is_right = student_answer_is_right;
            }
        }

        /**
         * Same fields and accessors as QuestionDataBean but a distinct type, so moving data
         * between them has to be done field by field.
         */
        public static class OtherQuestionDataBean {

            private int question_id;
            private int work_question_id;
            private String work_student_answer_id;
            private String voice_analytic;
            private int student_answer_state;
            private int student_answer_is_right;

            public int getQuestion_id() {
                return question_id;
            }

            public void setQuestion_id(int question_id) {
                this.question_id = question_id;
            }

            public int getWork_question_id() {
                return work_question_id;
            }

            public void setWork_question_id(int work_question_id) {
                this.work_question_id = work_question_id;
            }

            public String getWork_student_answer_id() {
                return work_student_answer_id;
            }

            public void setWork_student_answer_id(String work_student_answer_id) {
                this.work_student_answer_id = work_student_answer_id;
            }

            public String getVoice_analytic() {
                return voice_analytic;
            }

            public void setVoice_analytic(String voice_analytic) {
                this.voice_analytic = voice_analytic;
            }

            public int getStudent_answer_state() {
                return student_answer_state;
            }

            public void setStudent_answer_state(int student_answer_state) {
                this.student_answer_state = student_answer_state;
            }

            public int getStudent_answer_is_right() {
                return student_answer_is_right;
            }

            public void setStudent_answer_is_right(int student_answer_is_right) {
                this.student_answer_is_right = student_answer_is_right;
            }
        }
    }
}
