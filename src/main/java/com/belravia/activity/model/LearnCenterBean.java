/*
 * Models the learning-centre response as a tree. The top level holds a state code and a DataBean,
 * which holds appoint and status ints and a list of ListBean courses. Each course keeps its class
 * fields and service switches as strings, plus one ProcClassBean holding its ClassTimeBean lesson,
 * its TaskProBean task and the process and taskState strings. Every class has the implicit
 * no-argument constructor and setters, so a builder creates nodes bottom-up and attaches each
 * child with the matching setter. Readers walk down through getData, getList and getProcClass and
 * check for null at each level.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Learning centre: the user's courses with their current lesson and task. LearnCenterBeanCallback
 * fills it by hand.
 */
public class LearnCenterBean {

    /**
     * Null until setData runs. getData returns it without a check, so readers test for null before
     * calling getList.
     */
    private DataBean data;
    private int state;

    public DataBean getData() {
        return data;
    }

    /**
     * Keeps the given reference without copying, so this bean and the caller share one DataBean
     * and later changes to it show here.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    public void setState(int state) {
        this.state = state;
    }

    public static class DataBean {

        /**
         * appoint and status are ints, so a builder that skips their setters leaves both at 0,
         * which a reader cannot tell apart from a real 0.
         */
        private int appoint;
        private List<ListBean> list;
        private int status;

        public int getAppoint() {
            return appoint;
        }

        public void setAppoint(int appoint) {
            this.appoint = appoint;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Stores the list reference as given. Entries added to that list afterwards appear through
         * getList, and a null argument is kept as null.
         */
        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * One course entry. Every field, including counts such as undoWorkNum and flags such as
         * is_class and is_delete, is a String. A caller that needs a number parses it, and
         * Integer.parseInt throws NumberFormatException on null or non-numeric text.
         */
        public static class ListBean {

            /**
             * class_id is text, so two ids are compared with equals, because == on two equal
             * strings built separately can be false.
             */
            private String class_id;
            private String class_name;
            private String class_new_type;
            private String class_state;
            private String class_term;
            private String class_type;
            private String is_class;
            private String is_delete;
            private String isDone;
            private String nce_end_time;
            private String nce_start_time;
            /**
             * The only nested object on a course. It is null until setProcClass runs, so reads of
             * classTime or taskPro through it need a null check first.
             */
            private ProcClassBean procClass;
            private String service_exam_door;
            private String service_exam_final;
            private String service_exam_midterm;
            private String service_exam_out;
            private String service_exam_week;
            private String service_morning;
            private String service_student_report;
            private String service_work;
            private String subject;
            /**
             * Held as text, so a value such as "3" must go through Integer.parseInt before it can
             * be summed or compared numerically; as text, "10" sorts before "3".
             */
            private String undoWorkNum;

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

            public String getClass_new_type() {
                return class_new_type;
            }

            public void setClass_new_type(String class_new_type) {
                this.class_new_type = class_new_type;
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

            public void setClass_type(String class_type) {
                this.class_type = class_type;
            }

            public void setIs_class(String is_class) {
                this.is_class = is_class;
            }

            public void setIs_delete(String is_delete) {
                this.is_delete = is_delete;
            }

            /**
             * Named by the is-prefix getter convention for a field called isDone, but it returns
             * the stored String, not a boolean, so callers test it with equals.
             */
            public String isIsDone() {
                return isDone;
            }

            public void setIsDone(String isDone) {
                this.isDone = isDone;
            }

            public void setNce_end_time(String nce_end_time) {
                this.nce_end_time = nce_end_time;
            }

            public void setNce_start_time(String nce_start_time) {
                this.nce_start_time = nce_start_time;
            }

            public ProcClassBean getProcClass() {
                return procClass;
            }

            public void setProcClass(ProcClassBean procClass) {
                this.procClass = procClass;
            }

            public void setService_exam_door(String service_exam_door) {
                this.service_exam_door = service_exam_door;
            }

            public void setService_exam_final(String service_exam_final) {
                this.service_exam_final = service_exam_final;
            }

            public void setService_exam_midterm(String service_exam_midterm) {
                this.service_exam_midterm = service_exam_midterm;
            }

            public String getService_exam_out() {
                return service_exam_out;
            }

            public void setService_exam_out(String service_exam_out) {
                this.service_exam_out = service_exam_out;
            }

            public String getService_exam_week() {
                return service_exam_week;
            }

            public void setService_exam_week(String service_exam_week) {
                this.service_exam_week = service_exam_week;
            }

            public void setService_morning(String service_morning) {
                this.service_morning = service_morning;
            }

            public String getService_student_report() {
                return service_student_report;
            }

            public void setService_student_report(String service_student_report) {
                this.service_student_report = service_student_report;
            }

            public String getService_work() {
                return service_work;
            }

            public void setService_work(String service_work) {
                this.service_work = service_work;
            }

            public String getSubject() {
                return subject;
            }

            public void setSubject(String subject) {
                this.subject = subject;
            }

            public String getUndoWorkNum() {
                return undoWorkNum;
            }

            public void setUndoWorkNum(String undoWorkNum) {
                this.undoWorkNum = undoWorkNum;
            }

            /**
             * Progress record of one course, joining the lesson in classTime and the task in
             * taskPro with the process and taskState strings. Each child is null until its setter
             * runs.
             */
            public static class ProcClassBean {

                private ClassTimeBean classTime;
                /**
                 * process and taskState are free strings, and nothing here restricts them to a set
                 * of values.
                 */
                private String process;
                private TaskProBean taskPro;
                private String taskState;

                public ClassTimeBean getClassTime() {
                    return classTime;
                }

                public void setClassTime(ClassTimeBean classTime) {
                    this.classTime = classTime;
                }

                public String getProcess() {
                    return process;
                }

                public void setProcess(String process) {
                    this.process = process;
                }

                public TaskProBean getTaskPro() {
                    return taskPro;
                }

                public void setTaskPro(TaskProBean taskPro) {
                    this.taskPro = taskPro;
                }

                public String getTaskState() {
                    return taskState;
                }

                public void setTaskState(String taskState) {
                    this.taskState = taskState;
                }

                /**
                 * Lesson timing and identity. start_time and end_time are strings, so ordering two
                 * lessons needs parsing first. Text order matches number order only for digit
                 * strings of equal length; for example, "900" sorts after "1000".
                 */
                public static class ClassTimeBean {

                    private String end_time;
                    private String grade;
                    private String id;
                    private String start_time;
                    private String status;
                    private String subject;
                    private String title;

                    public void setEnd_time(String end_time) {
                        this.end_time = end_time;
                    }

                    public void setGrade(String grade) {
                        this.grade = grade;
                    }

                    /**
                     * A lesson id as text, separate from TaskProBean's id and from ListBean's
                     * class_id. The three are distinct fields and none stands in for another.
                     */
                    public String getId() {
                        return id;
                    }

                    public void setId(String id) {
                        this.id = id;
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

                    public void setSubject(String subject) {
                        this.subject = subject;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }
                }

                /**
                 * A task record holding exam fields (exam_id, start and end times, state, type,
                 * time limit and deadline) next to file fields (file_url and wes_id) and its own
                 * id. Each getter returns only its own field, with no fallback to another.
                 */
                public static class TaskProBean {

                    /**
                     * deadline, the exam times and time_limit are strings like the rest, so any
                     * comparison with a clock value starts by parsing them.
                     */
                    private String deadline;
                    private String exam_end_time;
                    private String exam_id;
                    private String exam_start_time;
                    private String exam_state;
                    private String exam_type;
                    private String file_url;
                    private String id;
                    private String is_publish;
                    private String state;
                    private String time_limit;
                    private String wes_id;

                    public void setDeadline(String deadline) {
                        this.deadline = deadline;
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

                    /**
                     * Returned as stored, so a null or empty URL passes straight to the caller,
                     * who checks it before loading anything.
                     */
                    public String getFile_url() {
                        return file_url;
                    }

                    public void setFile_url(String file_url) {
                        this.file_url = file_url;
                    }

                    public String getId() {
                        return id;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public void setIs_publish(String is_publish) {
                        this.is_publish = is_publish;
                    }

                    public void setState(String state) {
                        this.state = state;
                    }

                    public void setTime_limit(String time_limit) {
                        this.time_limit = time_limit;
                    }

                    /**
                     * Returned exactly as set. Like the other ids it is a string, so both an empty
                     * string and null are possible, and the two differ.
                     */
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
}
