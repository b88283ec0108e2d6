/*
 * Stores, for four groups named report, work, class and sys, a count, a long time and a title
 * each, through getters and setters only. Nothing here sums the counts or compares the times; each
 * setter overwrites its single field. Unset counts and times read 0 and unset titles read null.
 */
package com.belravia.activity.model;

public class MessageList {

    /**
     * Every count is an int, so a caller adding the four together works in int arithmetic with no
     * overflow check here.
     */
    private int reportNum;
    /**
     * Each time is stored as given; this class fixes neither its unit nor its origin.
     */
    private long reportTime;
    private String reportTitle;
    private int workNum;
    private long workTime;
    private String workTitle;
    private int classNum;
    private long classTime;
    private String classTitle;
    private int sysNum;
    private long sysTime;
    private String sysTitle;

    public int getReportNum() {
        return reportNum;
    }

    public void setReportNum(int reportNum) {
        this.reportNum = reportNum;
    }

    public long getReportTime() {
        return reportTime;
    }

    public void setReportTime(long reportTime) {
        this.reportTime = reportTime;
    }

    public String getReportTitle() {
        return reportTitle;
    }

    public void setReportTitle(String reportTitle) {
        this.reportTitle = reportTitle;
    }

    public int getWorkNum() {
        return workNum;
    }

    public void setWorkNum(int workNum) {
        this.workNum = workNum;
    }

    public long getWorkTime() {
        return workTime;
    }

    public void setWorkTime(long workTime) {
        this.workTime = workTime;
    }

    public String getWorkTitle() {
        return workTitle;
    }

    public void setWorkTitle(String workTitle) {
        this.workTitle = workTitle;
    }

    public int getClassNum() {
        return classNum;
    }

    public void setClassNum(int classNum) {
        this.classNum = classNum;
    }

    public long getClassTime() {
        return classTime;
    }

    public void setClassTime(long classTime) {
        this.classTime = classTime;
    }

    public int getSysNum() {
        return sysNum;
    }

    public void setSysNum(int sysNum) {
        this.sysNum = sysNum;
    }

    public long getSysTime() {
        return sysTime;
    }

    public void setSysTime(long sysTime) {
        this.sysTime = sysTime;
    }

    public String getClassTitle() {
        return classTitle;
    }

    public void setClassTitle(String classTitle) {
        this.classTitle = classTitle;
    }

    public String getSysTitle() {
        return sysTitle;
    }

    public void setSysTitle(String sysTitle) {
        this.sysTitle = sysTitle;
    }
}
