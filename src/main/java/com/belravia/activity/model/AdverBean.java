/*
 * Serializable holder of public fields with no methods; unset strings are null and cate is 0.
 */
package com.belravia.activity.model;

import java.io.Serializable;

public class AdverBean implements Serializable{

    public String id;
    public String title;
    public String subtitle;
    public String file_url;
    public int cate;
    public String href;
    public String share;
}
