/*
 * Models the rows of a grouped, multi-type article list. Each ArticleListBean is a header row or
 * an article row, told apart only by the itemType given at construction, and every row carries its
 * groupname and span size. The article fields are filled afterwards through setters. The two outer
 * classes have no fields and only nest the row class.
 */
package com.belravia.activity.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Holder of the article rows of the article home page. BreakBeanCallback fills ArticleListBean by
 * hand, one header row per group followed by its articles.
 */
public class BreakBean {
    public static class DataBean {
        /**
         * Implements MultiItemEntity, so a multi-item adapter picks each row's layout from
         * getItemType; getSpanSize returns the span fixed at construction.
         */
        public static class ArticleListBean implements MultiItemEntity {

            /**
             * Clicks, comment counts and ids are all kept as strings.
             */
            private String click;
            private String comment_num;
            private String groupname;
            private String id;
            private int itemType;
            private int spanSize;
            private String thumbnail;
            private String title;
            private String tname;
            private String top_cid;

            /**
             * Type, span and group name are fixed here and have no setters; every other field
             * stays null until its setter runs.
             */
            public ArticleListBean(int itemType, int spanSize, String groupname) {
                this.itemType = itemType;
                this.spanSize = spanSize;
                this.groupname = groupname;
            }

            public String getClick() {
                return click;
            }

            public void setClick(String click) {
                this.click = click;
            }

            public String getComment_num() {
                return comment_num;
            }

            public void setComment_num(String comment_num) {
                this.comment_num = comment_num;
            }

            public String getGroupname() {
                // Set only through the constructor, so every row of a group must be built with the
                // same name to stay grouped.
                return groupname;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            @Override
            public int getItemType() {
                return itemType;
            }

            /**
             * The span given to the constructor, unchanged afterwards.
             */
            public int getSpanSize() {
                return spanSize;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setTname(String tname) {
                this.tname = tname;
            }

            /**
             * A string id, null unless setTop_cid ran.
             */
            public String getTop_cid() {
                return top_cid;
            }

            public void setTop_cid(String top_cid) {
                this.top_cid = top_cid;
            }
        }
    }
}
