/*
 * Stores five string fields, change_type, change_fund, change_info, input_time and index, behind
 * getters and setters. Because all are strings, a fund amount or an index must be parsed by the
 * caller, and nothing here validates any of them.
 */
package com.belravia.activity.model;

public class TuiDetailTagBean {

    private String change_type;
    private String change_fund;
    private String change_info;
    private String input_time;
    private String index;

    /**
     * Leaves all five fields null; values arrive only through the setters.
     */
    public TuiDetailTagBean() {
    }


    public String getChange_type() {
        return change_type;
    }

    public void setChange_type(String change_type) {
        this.change_type = change_type;
    }

    public String getChange_fund() {
        return change_fund;
    }

    public void setChange_fund(String change_fund) {
        this.change_fund = change_fund;
    }

    public String getChange_info() {
        return change_info;
    }

    public void setChange_info(String change_info) {
        this.change_info = change_info;
    }

    public String getInput_time() {
        return input_time;
    }

    public void setInput_time(String input_time) {
        this.input_time = input_time;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
