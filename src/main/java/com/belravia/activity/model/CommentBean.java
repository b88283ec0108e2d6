/*
 * Carries an article's comments in two groups: DataBean.me holds the user's own comments and
 * DataBean.all holds the full set plus totals. Unlike the read-only beans, every level has
 * setters, so the tree can be assembled in code as well as parsed. Each row class takes a row type
 * in its only constructor; CommentsBean reports that type through MultiItemEntity, which a
 * multi-type list adapter reads to pick a row layout, while CommentsBeanX keeps the same fields
 * without implementing that interface.
 */
package com.belravia.activity.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Comments of an article: the user's own comments and all comments. CommentBeanCallback fills it
 * by hand; the screen also builds rows of its own with a row type.
 */
public class CommentBean {

    /**
     * Null until setData is called or the payload is parsed; both comment groups are reached only
     * through it.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Replaces the whole payload in one step, so both groups change together.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private AllBean all;
        private MeBean me;

        public AllBean getAll() {
            return all;
        }

        public void setAll(AllBean all) {
            this.all = all;
        }

        public MeBean getMe() {
            return me;
        }

        public void setMe(MeBean me) {
            this.me = me;
        }

        /**
         * Holds only a list, with no totals, so any paging figures come from AllBean instead.
         */
        public static class MeBean {

            private List<CommentsBean> comments;

            public List<CommentsBean> getComments() {
                return comments;
            }

            public void setComments(List<CommentsBean> comments) {
                this.comments = comments;
            }

            /**
             * Comment row that can go straight into a multi-type adapter; the only constructor
             * requires a row type, so code that builds rows writes new CommentsBean(type) and then
             * fills content, name, time and likes through the setters.
             */
            public static class CommentsBean implements MultiItemEntity {

                private String content;
                private String created_at;
                private String id;
                private String isThumbUp;
                /**
                 * Fixed at construction: there is no setter, so a row cannot change its type
                 * afterwards.
                 */
                private int itemType;
                private String student_head_image;
                private String student_name;
                /**
                 * Stored as text; a caller that changes it parses the string, adjusts it and
                 * writes it back with setThumb_up.
                 */
                private String thumb_up;

                public CommentsBean(int itemType) {
                    this.itemType = itemType;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String getCreated_at() {
                    return created_at;
                }

                public void setCreated_at(String created_at) {
                    this.created_at = created_at;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getIsThumbUp() {
                    return isThumbUp;
                }

                public void setIsThumbUp(String isThumbUp) {
                    this.isThumbUp = isThumbUp;
                }

                /**
                 * Read by the list adapter to choose a layout for this row; returns exactly the
                 * value passed to the constructor.
                 */
                @Override
                public int getItemType() {
                    return itemType;
                }

                public String getStudent_head_image() {
                    return student_head_image;
                }

                public void setStudent_head_image(String student_head_image) {
                    this.student_head_image = student_head_image;
                }

                public String getStudent_name() {
                    return student_name;
                }

                public void setStudent_name(String student_name) {
                    this.student_name = student_name;
                }

                public String getThumb_up() {
                    return thumb_up;
                }

                public void setThumb_up(String thumb_up) {
                    this.thumb_up = thumb_up;
                }
            }
        }

        /**
         * Full comment set with totalNum and totalPage held as ints, so they can drive paging
         * without parsing; both read 0 until set.
         */
        public static class AllBean {

            private List<CommentsBeanX> comments;
            private int totalNum;
            private int totalPage;

            public List<CommentsBeanX> getComments() {
                return comments;
            }

            public void setComments(List<CommentsBeanX> comments) {
                this.comments = comments;
            }

            public int getTotalNum() {
                return totalNum;
            }

            public void setTotalNum(int totalNum) {
                this.totalNum = totalNum;
            }

            public int getTotalPage() {
                return totalPage;
            }

            public void setTotalPage(int totalPage) {
                this.totalPage = totalPage;
            }

            /**
             * Same content fields as CommentsBean but not a MultiItemEntity, so it cannot be
             * passed where that interface is required; its row type is set only by the
             * constructor.
             */
            public static class CommentsBeanX {

                private int itemType;
                private String content;
                private String created_at;
                private String id;
                private String isThumbUp;
                private String student_head_image;
                private String student_name;
                private String thumb_up;

                public CommentsBeanX(int itemType) {
                    this.itemType = itemType;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String getCreated_at() {
                    return created_at;
                }

                public void setCreated_at(String created_at) {
                    this.created_at = created_at;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getIsThumbUp() {
                    return isThumbUp;
                }

                public void setIsThumbUp(String isThumbUp) {
                    this.isThumbUp = isThumbUp;
                }

                public String getStudent_head_image() {
                    return student_head_image;
                }

                public void setStudent_head_image(String student_head_image) {
                    this.student_head_image = student_head_image;
                }

                public String getStudent_name() {
                    return student_name;
                }

                public void setStudent_name(String student_name) {
                    this.student_name = student_name;
                }

                public String getThumb_up() {
                    return thumb_up;
                }

                public void setThumb_up(String thumb_up) {
                    this.thumb_up = thumb_up;
                }
            }
        }
    }
}
