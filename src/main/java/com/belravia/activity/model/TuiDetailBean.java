/*
 * Holds one page of tuition account changes as parsed from JSON: allPage gives the total number of
 * pages and list holds the entries of this page. Each entry keeps its amount, description, type
 * and time as raw strings, and both classes expose getters only.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Page of tuition account changes. Field names mirror the JSON keys.
 */
public class TuiDetailBean {

    private int allPage;
    private List<ListBean> list;

    public int getAllPage() {
        return allPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String change_fund;
        private String change_info;
        private String change_type;
        private String input_time;

        public String getChange_fund() {
            return change_fund;
        }

        public String getChange_info() {
            return change_info;
        }

        public String getChange_type() {
            return change_type;
        }

        public String getInput_time() {
            return input_time;
        }
    }
}
