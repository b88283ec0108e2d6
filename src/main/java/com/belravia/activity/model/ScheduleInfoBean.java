/*
 * Holds a class schedule as a tree built by setters: the outer object wraps one DataBeanXXXXXXX,
 * which pairs a BaseInfoBean of teacher and class text with a list of ClassTimeListBean lessons.
 * Each lesson carries its times, id, title and a RulesBean that groups seven task records, and
 * each task record is an int state plus a data object made mostly of strings. Nothing is derived
 * or checked: setters store references as given and getters return them, so any part can be null
 * and any int reads 0 until set. Readers walk down from getData to a lesson's rules, testing each
 * step for null.
 */
package com.belravia.activity.model;

import java.io.Serializable;
import java.util.List;

/**
 * Class schedule details: teacher info and lessons with their task rules. ScheduleInfoCallback
 * fills it by hand; a lesson is handed to its tab in a Bundle, so it is Serializable.
 */
public class ScheduleInfoBean {

    /**
     * This field is the single root of the tree. getData returns null until setData runs, so a
     * caller must check it before reading base_info or the lessons.
     */
    private DataBeanXXXXXXX data;

    public DataBeanXXXXXXX getData() {
        return data;
    }

    public void setData(DataBeanXXXXXXX data) {
        this.data = data;
    }

    /**
     * This class is not Serializable, unlike the lesson types below it. Only the subtree from
     * ClassTimeListBean down can go through Java serialization, and writing this class or
     * BaseInfoBean to an ObjectOutputStream would throw NotSerializableException.
     */
    public static class DataBeanXXXXXXX {

        private BaseInfoBean base_info;
        /**
         * Lessons keep the order in which the list was built; nothing here sorts them by
         * start_time or removes duplicates.
         */
        private List<ClassTimeListBean> class_time_list;

        public BaseInfoBean getBase_info() {
            return base_info;
        }

        public void setBase_info(BaseInfoBean base_info) {
            this.base_info = base_info;
        }

        public List<ClassTimeListBean> getClass_time_list() {
            return class_time_list;
        }

        public void setClass_time_list(List<ClassTimeListBean> class_time_list) {
            this.class_time_list = class_time_list;
        }

        /**
         * Every type a lesson reaches, RulesBean and all seven task records with their data
         * objects, also implements Serializable. A field added anywhere in that subtree must be of
         * a serializable type too, or writing a lesson fails at run time with
         * NotSerializableException.
         */
        public static class ClassTimeListBean implements Serializable {

            /**
             * complate is a plain boolean, so a lesson whose value was never set reads false;
             * isComplate is its getter in the boolean naming form.
             */
            private boolean complate;
            /**
             * Start and end times are strings, kept exactly as set. Any ordering needs parsing
             * first, and nothing here checks that start comes before end.
             */
            private String end_time;
            private String id;
            /**
             * onMission is an int rather than a boolean, so any code value is kept as given; it
             * reads 0 until setOnMission runs.
             */
            private int onMission;
            /**
             * rules may be null, and so may each of its seven records. Reading
             * getRules().getClassTimeExam().getState() therefore needs a null check at both steps
             * before the int is reached.
             */
            private RulesBean rules;
            private String start_time;
            private String subject;
            private String title;

            public boolean isComplate() {
                return complate;
            }

            public void setComplate(boolean complate) {
                this.complate = complate;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public int getOnMission() {
                return onMission;
            }

            public void setOnMission(int onMission) {
                this.onMission = onMission;
            }

            public RulesBean getRules() {
                return rules;
            }

            public void setRules(RulesBean rules) {
                this.rules = rules;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public void setSubject(String subject) {
                this.subject = subject;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            /**
             * RulesBean only groups the task records. It holds no state of its own and does not
             * relate one record to another, so any of them can be set or left null independently.
             */
            public static class RulesBean implements Serializable {

                private ClassTimeExamBean classTimeExam;
                private ClassTimeExamWeekBean classTimeExamWeek;
                private ClassTimeLiveBean classTimeLive;
                private ClassTimeReportBean classTimeReport;
                private ClassTimeWorkBean classTimeWork;
                private LearningReportBean learningReport;
                /**
                 * Each record field has a plain getter and setter pair. Replacing one record
                 * leaves the other six untouched.
                 */
                private ReportForClassBean reportForClass;

                public ClassTimeExamBean getClassTimeExam() {
                    return classTimeExam;
                }

                public void setClassTimeExam(ClassTimeExamBean classTimeExam) {
                    this.classTimeExam = classTimeExam;
                }

                public ClassTimeExamWeekBean getClassTimeExamWeek() {
                    return classTimeExamWeek;
                }

                public void setClassTimeExamWeek(ClassTimeExamWeekBean classTimeExamWeek) {
                    this.classTimeExamWeek = classTimeExamWeek;
                }

                public ClassTimeLiveBean getClassTimeLive() {
                    return classTimeLive;
                }

                public void setClassTimeLive(ClassTimeLiveBean classTimeLive) {
                    this.classTimeLive = classTimeLive;
                }

                public ClassTimeReportBean getClassTimeReport() {
                    return classTimeReport;
                }

                public void setClassTimeReport(ClassTimeReportBean classTimeReport) {
                    this.classTimeReport = classTimeReport;
                }

                public ClassTimeWorkBean getClassTimeWork() {
                    return classTimeWork;
                }

                public void setClassTimeWork(ClassTimeWorkBean classTimeWork) {
                    this.classTimeWork = classTimeWork;
                }

                public LearningReportBean getLearningReport() {
                    return learningReport;
                }

                public void setLearningReport(LearningReportBean learningReport) {
                    this.learningReport = learningReport;
                }

                public ReportForClassBean getReportForClass() {
                    return reportForClass;
                }

                public void setReportForClass(ReportForClassBean reportForClass) {
                    this.reportForClass = reportForClass;
                }

                /**
                 * ReportForClassBean pairs an int state with a DataBean holding one file string.
                 * The state is not tied to the data, so a state can be present while data is null,
                 * and the reverse.
                 */
                public static class ReportForClassBean implements Serializable {

                    private DataBean data;
                    /**
                     * Like the other record states in RulesBean, this is an int code whose meaning
                     * is not decided in this class; it reads 0 when unset, so 0 and "never set"
                     * look the same.
                     */
                    private int state;

                    public DataBean getData() {
                        return data;
                    }

                    public void setData(DataBean data) {
                        this.data = data;
                    }

                    public int getState() {
                        return state;
                    }

                    public void setState(int state) {
                        this.state = state;
                    }

                    /**
                     * Each data class in RulesBean is a different type despite the shared DataBean
                     * stem. They are not interchangeable, and code for one must be written again
                     * for another.
                     */
                    public static class DataBean implements Serializable {

                        private String file_url;

                        /**
                         * Returns the stored file string as given; no check that it is well formed
                         * or non-empty happens here.
                         */
                        public String getFile_url() {
                            return file_url;
                        }

                        public void setFile_url(String file_url) {
                            this.file_url = file_url;
                        }
                    }
                }

                public static class ClassTimeLiveBean implements Serializable {

                    private DataBeanX data;
                    private int state;

                    public DataBeanX getData() {
                        return data;
                    }

                    public void setData(DataBeanX data) {
                        this.data = data;
                    }

                    public int getState() {
                        return state;
                    }

                    public void setState(int state) {
                        this.state = state;
                    }

                    /**
                     * Live-session data is all strings, counts and times included. replay_num, for
                     * example, is text, so "3" + 1 gives "31" in Java rather than 4, and it must
                     * be parsed before any arithmetic.
                     */
                    public static class DataBeanX implements Serializable {

                        private String end_time;
                        private String id;
                        private String replay_num;
                        /**
                         * The replay and student tokens are plain strings inside a Serializable
                         * object, so they are written out along with the lesson wherever the
                         * lesson is serialized.
                         */
                        private String replay_token;
                        private String replay_url;
                        private String start_time;
                        private String status;
                        private String student_client_token;
                        private String student_token;

                        public void setEnd_time(String end_time) {
                            this.end_time = end_time;
                        }

                        public String getId() {
                            return id;
                        }

                        public void setId(String id) {
                            this.id = id;
                        }

                        public String getReplay_num() {
                            return replay_num;
                        }

                        public void setReplay_num(String replay_num) {
                            this.replay_num = replay_num;
                        }

                        public String getReplay_token() {
                            return replay_token;
                        }

                        public void setReplay_token(String replay_token) {
                            this.replay_token = replay_token;
                        }

                        public String getReplay_url() {
                            return replay_url;
                        }

                        public void setReplay_url(String replay_url) {
                            this.replay_url = replay_url;
                        }

                        public String getStart_time() {
                            return start_time;
                        }

                        public void setStart_time(String start_time) {
                            this.start_time = start_time;
                        }

                        public void setStatus(String status) {
                            this.status = status;
                        }

                        public String getStudent_client_token() {
                            return student_client_token;
                        }

                        public void setStudent_client_token(String student_client_token) {
                            this.student_client_token = student_client_token;
                        }

                        public void setStudent_token(String student_token) {
                            this.student_token = student_token;
                        }
                    }
                }

                /**
                 * The exam record has an outer int state and, inside its data, a separate state
                 * string and an exam_state string. These three fields have different types, and
                 * nothing here keeps them in agreement.
                 */
                public static class ClassTimeExamBean implements Serializable {

                    private DataBeanXX data;
                    private int state;

                    public DataBeanXX getData() {
                        return data;
                    }

                    public void setData(DataBeanXX data) {
                        this.data = data;
                    }

                    public int getState() {
                        return state;
                    }

                    public void setState(int state) {
                        this.state = state;
                    }

                    public static class DataBeanXX implements Serializable {

                        /**
                         * Exam start and end are strings, so their order is text order unless
                         * parsed; "9" sorts after "10" because "9".compareTo("10") is positive.
                         */
                        private String exam_end_time;
                        private String exam_id;
                        private String exam_start_time;
                        private String exam_state;
                        private String exam_type;
                        private String is_publish;
                        private String state;
                        /**
                         * exam_id and wes_id are both plain strings stored side by side; neither
                         * is derived from the other.
                         */
                        private String wes_id;

                        public String getExam_end_time() {
                            return exam_end_time;
                        }

                        public void setExam_end_time(String exam_end_time) {
                            this.exam_end_time = exam_end_time;
                        }

                        public String getExam_id() {
                            return exam_id;
                        }

                        public void setExam_id(String exam_id) {
                            this.exam_id = exam_id;
                        }

                        public String getExam_start_time() {
                            return exam_start_time;
                        }

                        public void setExam_start_time(String exam_start_time) {
                            this.exam_start_time = exam_start_time;
                        }

                        public String getExam_state() {
                            return exam_state;
                        }

                        public void setExam_state(String exam_state) {
                            this.exam_state = exam_state;
                        }

                        public void setExam_type(String exam_type) {
                            this.exam_type = exam_type;
                        }

                        public void setIs_publish(String is_publish) {
                            this.is_publish = is_publish;
                        }

                        public void setState(String state) {
                            this.state = state;
                        }

                        public String getWes_id() {
                            return wes_id;
                        }

                        public void setWes_id(String wes_id) {
                            this.wes_id = wes_id;
                        }
                    }
                }

                /**
                 * This record carries only an int state and a data object with one id string.
                 * LearningReportBean below has the same shape but is a separate type, so neither
                 * can stand in for the other.
                 */
                public static class ClassTimeReportBean implements Serializable {

                    private DataBeanXXX data;
                    private int state;

                    public DataBeanXXX getData() {
                        return data;
                    }

                    public void setData(DataBeanXXX data) {
                        this.data = data;
                    }

                    public int getState() {
                        return state;
                    }

                    public void setState(int state) {
                        this.state = state;
                    }

                    public static class DataBeanXXX implements Serializable {

                        private String id;

                        public String getId() {
                            return id;
                        }

                        public void setId(String id) {
                            this.id = id;
                        }
                    }
                }

                /**
                 * The learning report record has the same state-plus-id shape as the lesson report
                 * record, with its own data class DataBeanXXXX.
                 */
                public static class LearningReportBean implements Serializable {

                    private DataBeanXXXX data;
                    private int state;

                    public DataBeanXXXX getData() {
                        return data;
                    }

                    public void setData(DataBeanXXXX data) {
                        this.data = data;
                    }

                    public int getState() {
                        return state;
                    }

                    public void setState(int state) {
                        this.state = state;
                    }

                    public static class DataBeanXXXX implements Serializable {

                        private String id;

                        public String getId() {
                            return id;
                        }

                        public void setId(String id) {
                            this.id = id;
                        }
                    }
                }

                /**
                 * The work record's data holds an id, a subject and a state string. Its state
                 * string is read through getState, while the outer int state has its own getter,
                 * and the two are set separately.
                 */
                public static class ClassTimeWorkBean implements Serializable {

                    private DataBeanXXXXX data;
                    private int state;

                    public DataBeanXXXXX getData() {
                        return data;
                    }

                    public void setData(DataBeanXXXXX data) {
                        this.data = data;
                    }

                    public int getState() {
                        return state;
                    }

                    public void setState(int state) {
                        this.state = state;
                    }

                    public static class DataBeanXXXXX implements Serializable {

                        private String id;
                        /**
                         * This state is a String while the outer record state is an int, so a "1"
                         * here and a 1 outside can only be compared after converting one to the
                         * other.
                         */
                        private String state;
                        private String subject;

                        public void setId(String id) {
                            this.id = id;
                        }

                        public String getState() {
                            return state;
                        }

                        public void setState(String state) {
                            this.state = state;
                        }

                        public void setSubject(String subject) {
                            this.subject = subject;
                        }
                    }
                }

                /**
                 * The weekly exam record has the same fields as the exam record's data but uses a
                 * separate class, DataBeanXXXXXX. The two share no common supertype besides
                 * Serializable and Object, so code that handles one exam record type must be
                 * repeated for the other.
                 */
                public static class ClassTimeExamWeekBean implements Serializable {

                    private DataBeanXXXXXX data;
                    private int state;

                    public DataBeanXXXXXX getData() {
                        return data;
                    }

                    public void setData(DataBeanXXXXXX data) {
                        this.data = data;
                    }

                    public int getState() {
                        return state;
                    }

                    public void setState(int state) {
                        this.state = state;
                    }

                    /**
                     * As in the exam data above, the times, ids and states are all strings, kept
                     * as set with no parsing or checks.
                     */
                    public static class DataBeanXXXXXX implements Serializable {

                        private String exam_end_time;
                        private String exam_id;
                        private String exam_start_time;
                        private String exam_state;
                        private String exam_type;
                        private String is_publish;
                        private String state;
                        private String wes_id;

                        public void setExam_end_time(String exam_end_time) {
                            this.exam_end_time = exam_end_time;
                        }

                        public String getExam_id() {
                            return exam_id;
                        }

                        public void setExam_id(String exam_id) {
                            this.exam_id = exam_id;
                        }

                        public String getExam_start_time() {
                            return exam_start_time;
                        }

                        public void setExam_start_time(String exam_start_time) {
                            this.exam_start_time = exam_start_time;
                        }

                        public String getExam_state() {
                            return exam_state;
                        }

                        public void setExam_state(String exam_state) {
                            this.exam_state = exam_state;
                        }

                        public void setExam_type(String exam_type) {
                            this.exam_type = exam_type;
                        }

                        public void setIs_publish(String is_publish) {
                            this.is_publish = is_publish;
                        }

                        public void setState(String state) {
                            this.state = state;
                        }

                        public String getWes_id() {
                            return wes_id;
                        }

                        public void setWes_id(String wes_id) {
                            this.wes_id = wes_id;
                        }
                    }
                }
            }
        }

        /**
         * Each teacher field comes in two copies, one with a current_ prefix and one without:
         * name, head image, remark, skilled subject and teaching years. The two sets are stored
         * independently, and nothing here picks one over the other or falls back from one to the
         * other when a value is null.
         */
        public static class BaseInfoBean {

            private String class_name;
            private String current_head_image;
            private String current_real_name;
            private String current_remark;
            private String current_skilled_in_subject;
            private String current_teach_year;
            private String head_image;
            /**
             * The nce start and end times are strings stored as given; nothing here compares or
             * parses them.
             */
            private String nce_end_time;
            private String nce_start_time;
            private String real_name;
            private String remark;
            private String skilled_in_subject;
            private String subject;
            /**
             * Teaching years are text in both copies, so a value like "5" needs parsing before any
             * arithmetic.
             */
            private String teach_year;

            public String getClass_name() {
                return class_name;
            }

            public void setClass_name(String class_name) {
                this.class_name = class_name;
            }

            public String getCurrent_head_image() {
                return current_head_image;
            }

            public void setCurrent_head_image(String current_head_image) {
                this.current_head_image = current_head_image;
            }

            public String getCurrent_real_name() {
                return current_real_name;
            }

            public void setCurrent_real_name(String current_real_name) {
                this.current_real_name = current_real_name;
            }

            public String getCurrent_remark() {
                return current_remark;
            }

            public void setCurrent_remark(String current_remark) {
                this.current_remark = current_remark;
            }

            public String getCurrent_skilled_in_subject() {
                return current_skilled_in_subject;
            }

            public void setCurrent_skilled_in_subject(String current_skilled_in_subject) {
                this.current_skilled_in_subject = current_skilled_in_subject;
            }

            public String getCurrent_teach_year() {
                return current_teach_year;
            }

            public void setCurrent_teach_year(String current_teach_year) {
                this.current_teach_year = current_teach_year;
            }

            public String getHead_image() {
                return head_image;
            }

            public void setHead_image(String head_image) {
                this.head_image = head_image;
            }

            public void setNce_end_time(String nce_end_time) {
                this.nce_end_time = nce_end_time;
            }

            public void setNce_start_time(String nce_start_time) {
                this.nce_start_time = nce_start_time;
            }

            public String getReal_name() {
                return real_name;
            }

            public void setReal_name(String real_name) {
                this.real_name = real_name;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getSkilled_in_subject() {
                return skilled_in_subject;
            }

            public void setSkilled_in_subject(String skilled_in_subject) {
                this.skilled_in_subject = skilled_in_subject;
            }

            public String getSubject() {
                return subject;
            }

            public void setSubject(String subject) {
                this.subject = subject;
            }

            public String getTeach_year() {
                return teach_year;
            }

            public void setTeach_year(String teach_year) {
                this.teach_year = teach_year;
            }
        }
    }
}
