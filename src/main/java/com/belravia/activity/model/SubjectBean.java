/*
 * Serializable public-field holder with the same fields as AdverBean; the two are separate types
 * and cannot be used in place of each other.
 */
package com.belravia.activity.model;

import java.io.Serializable;

public class SubjectBean implements Serializable{

    public String id;
    public String title;
    public String subtitle;
    public String file_url;
    public int cate;
    public String href;
    public String share;
}
