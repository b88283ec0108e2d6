/*
 * Public-field holder of an int icon with title and intro strings; icon defaults to 0.
 */
package com.belravia.activity.model;

public class MineBean {
    public int icon;
    public String title;
    public String intro;
}
