/*
 * Nests the class home page data in three levels. The top object holds data, index_adv and state;
 * data holds classList, message and tip; classList holds paging numbers and a list of ListBean
 * class rows. Each level has a default constructor and setters, so objects can be created, filled
 * and attached to their parent in any order. Nothing links the levels except these setter calls:
 * any part never set stays null, and its getter returns null.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Class home page: the class list, the newest message, the upcoming-lesson tip and an advert.
 * ClassBeanCallback fills it by hand.
 */
public class ClassBean {

    /**
     * Null until setData runs; check it before calling getClassList, getMessage or getTip.
     */
    private DataBean data;
    /**
     * Advert for the page; stays null unless setIndex_adv runs.
     */
    private IndexAdvBean index_adv;
    private int state;

    public DataBean getData() {
        return data;
    }

    /**
     * Stores the reference only, so later changes to the passed object show here too.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    public IndexAdvBean getIndex_adv() {
        return index_adv;
    }

    public void setIndex_adv(IndexAdvBean index_adv) {
        this.index_adv = index_adv;
    }

    public void setState(int state) {
        this.state = state;
    }

    public static class DataBean {

        /**
         * The three parts are independent; each may be null if its setter was never called.
         */
        private ClassListBean classList;
        private MessageBean message;
        private TipBean tip;

        /**
         * May be null even when data is set.
         */
        public ClassListBean getClassList() {
            return classList;
        }

        public void setClassList(ClassListBean classList) {
            this.classList = classList;
        }

        public MessageBean getMessage() {
            return message;
        }

        public void setMessage(MessageBean message) {
            this.message = message;
        }

        public TipBean getTip() {
            return tip;
        }

        public void setTip(TipBean tip) {
            this.tip = tip;
        }

        public static class ClassListBean {

            /**
             * allPage and perPage are ints while cnt and page are strings, so comparing page with
             * allPage needs parsing first.
             */
            private int allPage;
            private String cnt;
            /**
             * Null until setList runs; getList then returns null, not an empty list.
             */
            private List<ListBean> list;
            private String page;
            private int perPage;

            public void setAllPage(int allPage) {
                this.allPage = allPage;
            }

            public void setCnt(String cnt) {
                this.cnt = cnt;
            }

            /**
             * Returns the stored list itself, so changes by the caller affect this bean.
             */
            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            public void setPage(String page) {
                this.page = page;
            }

            public void setPerPage(int perPage) {
                this.perPage = perPage;
            }

            /**
             * One class row. Every field is a String, including class_state, class_term and
             * is_over_class_time, so checks on them compare text, not numbers.
             */
            public static class ListBean {

                private String class_id;
                private String class_name;
                private String class_state;
                private String class_term;
                private String class_time_num;
                private String is_over_class_time;
                private String notice;
                /**
                 * notice and notice_time are stored separately and are not linked; setting one
                 * leaves the other unchanged.
                 */
                private String notice_time;
                private String subject;

                public String getClass_id() {
                    return class_id;
                }

                public void setClass_id(String class_id) {
                    this.class_id = class_id;
                }

                public String getClass_name() {
                    return class_name;
                }

                public void setClass_name(String class_name) {
                    this.class_name = class_name;
                }

                public String getClass_state() {
                    return class_state;
                }

                public void setClass_state(String class_state) {
                    this.class_state = class_state;
                }

                public String getClass_term() {
                    return class_term;
                }

                public void setClass_term(String class_term) {
                    this.class_term = class_term;
                }

                public void setClass_time_num(String class_time_num) {
                    this.class_time_num = class_time_num;
                }

                public void setIs_over_class_time(String is_over_class_time) {
                    this.is_over_class_time = is_over_class_time;
                }

                public String getNotice() {
                    return notice;
                }

                public void setNotice(String notice) {
                    this.notice = notice;
                }

                public String getNotice_time() {
                    return notice_time;
                }

                public void setNotice_time(String notice_time) {
                    this.notice_time = notice_time;
                }

                public String getSubject() {
                    return subject;
                }

                public void setSubject(String subject) {
                    this.subject = subject;
                }
            }
        }

        /**
         * Upcoming-lesson tip: id is an int while status and both times are strings.
         */
        public static class TipBean {

            private String end_time;
            /**
             * Defaults to 0 when never set, which cannot be told apart from a real id of 0.
             */
            private int id;
            private String start_time;
            private String status;

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            /**
             * Raw time string; nothing here parses or validates it.
             */
            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            /**
             * A String, so status checks compare text.
             */
            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }

        /**
         * The newest message together with the unread count.
         */
        public static class MessageBean {

            private NewMessageBean newMessage;
            /**
             * Kept as text; parse it before comparing with zero or doing any arithmetic.
             */
            private String unRead;

            /**
             * Null unless setNewMessage ran, for example when no message exists.
             */
            public NewMessageBean getNewMessage() {
                return newMessage;
            }

            public void setNewMessage(NewMessageBean newMessage) {
                this.newMessage = newMessage;
            }

            public String getUnRead() {
                return unRead;
            }

            public void setUnRead(String unRead) {
                this.unRead = unRead;
            }

            /**
             * All nine fields are strings, including the ids, is_read and jsonstr.
             */
            public static class NewMessageBean {

                private String addtime;
                private String class_id;
                private String content;
                private String id;
                private String is_read;
                private String jsonstr;
                private String mem_id;
                private String ptype;
                private String title;

                /**
                 * The time as stored; any formatting is up to the caller.
                 */
                public String getAddtime() {
                    return addtime;
                }

                public void setAddtime(String addtime) {
                    this.addtime = addtime;
                }

                public void setClass_id(String class_id) {
                    this.class_id = class_id;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setIs_read(String is_read) {
                    this.is_read = is_read;
                }

                public void setJsonstr(String jsonstr) {
                    this.jsonstr = jsonstr;
                }

                public void setMem_id(String mem_id) {
                    this.mem_id = mem_id;
                }

                public void setPtype(String ptype) {
                    this.ptype = ptype;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }
        }
    }

    /**
     * Advert data made only of strings; it is filled through setters, and getFile_url, getHref and
     * getId read values back.
     */
    public static class IndexAdvBean {

        private String describe;
        private String file_url;
        private String href;
        private String id;
        private String share;
        private String subtitle;
        private String title;

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getFile_url() {
            return file_url;
        }

        public void setFile_url(String file_url) {
            this.file_url = file_url;
        }

        /**
         * Returned unchanged; nothing here checks that it is a well-formed address.
         */
        public String getHref() {
            return href;
        }

        public void setHref(String href) {
            this.href = href;
        }

        /**
         * A String id, null unless setId ran.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setShare(String share) {
            this.share = share;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
