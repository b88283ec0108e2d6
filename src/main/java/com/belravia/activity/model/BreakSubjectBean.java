/*
 * Holds one page of articles from a single category. data gives allPage and article_list, and each
 * entry exposes an article's id, title, thumbnail, name and counts as read-only strings.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Response wrapper for the articles of one article category. Field names mirror the JSON keys.
 */
public class BreakSubjectBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Defaults to 0 when absent.
         */
        private int allPage;
        /**
         * May be null or empty; check it before use.
         */
        private List<ArticleListBean> article_list;

        public int getAllPage() {
            return allPage;
        }

        public List<ArticleListBean> getArticle_list() {
            return article_list;
        }

        /**
         * Shares its name with BreakBean.DataBean.ArticleListBean, but it is a separate class:
         * read-only, without groupname, top_cid, itemType or spanSize, so the two cannot be used
         * in place of each other.
         */
        public static class ArticleListBean {

            private String click;
            private String comment_num;
            private String id;
            private String thumbnail;
            private String title;
            private String tname;

            public String getClick() {
                return click;
            }

            public String getComment_num() {
                return comment_num;
            }

            public String getId() {
                return id;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public String getTitle() {
                return title;
            }

            public String getTname() {
                return tname;
            }
        }
    }
}
