/*
 * Holds a poet's page as a tree: the outer object wraps a DataBean with the poet's name, head
 * image string and abstract, a list of titled experiences, and a PoemListBean that is itself a
 * paged list of poem rows. Every getter returns its field as stored and none builds a default, so
 * a missing part reads as null.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Response wrapper for a poet: life, experiences and poems. Field names mirror the JSON keys.
 */
public class PoemAuthorBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String author_abstract;
        private String author_head_url;
        private String author_name;
        private List<ExperienceListBean> experience_list;
        /**
         * poem_list is an object, not a list: the poems sit one level deeper in PoemListBean.list,
         * with all_page beside them.
         */
        private PoemListBean poem_list;

        public String getAuthor_abstract() {
            return author_abstract;
        }

        public String getAuthor_head_url() {
            return author_head_url;
        }

        public String getAuthor_name() {
            return author_name;
        }

        public List<ExperienceListBean> getExperience_list() {
            return experience_list;
        }

        public PoemListBean getPoem_list() {
            return poem_list;
        }

        public static class ExperienceListBean {

            private String experience_content;
            private String experience_title;

            public String getExperience_content() {
                return experience_content;
            }

            public String getExperience_title() {
                return experience_title;
            }
        }

        public static class PoemListBean {

            private int all_page;
            private List<ListBean> list;

            public int getAll_page() {
                return all_page;
            }

            public List<ListBean> getList() {
                return list;
            }

            /**
             * This ListBean is a separate type from the poem-list bean's own ListBean, even though
             * both carry an id, author, dynasty and title, so neither can be passed where the
             * other is expected.
             */
            public static class ListBean {

                private String id;
                private String poem_author;
                private String poem_dynasty;
                private String poem_title;

                public String getId() {
                    return id;
                }

                public String getPoem_author() {
                    return poem_author;
                }

                public String getPoem_dynasty() {
                    return poem_dynasty;
                }

                public String getPoem_title() {
                    return poem_title;
                }
            }
        }
    }
}
