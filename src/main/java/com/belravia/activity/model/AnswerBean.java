package com.belravia.activity.model;

import java.util.List;

/**
 * Response wrapper for the classes that offer question answering. Field names mirror the JSON keys.
 */
public class AnswerBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The total page count, used to stop paging.
         */
        private int allPage;
        /**
         * Only the class name is read from each entry.
         */
        private List<ClassAnswerListBean> class_answer_list;

        public int getAllPage() {
            return allPage;
        }

        public List<ClassAnswerListBean> getClass_answer_list() {
            return class_answer_list;
        }

        public static class ClassAnswerListBean {

            private String class_name;

            public String getClass_name() {
                return class_name;
            }
        }
    }
}
