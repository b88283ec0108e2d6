/*
 * Public-field holder of strings plus one int, has_down, which defaults to 0; no field is checked
 * or converted.
 */
package com.belravia.activity.model;

public class DataBean {

    public String id;
    public String subject;
    public String grade;
    public String data_name;
    public String file_type;
    public String file_url;
    public String updatetime;
    public String price;
    public String price_type;
    public String inputtime;
    public String download_num;
    public int has_down;
    public String file_class_id;
}
