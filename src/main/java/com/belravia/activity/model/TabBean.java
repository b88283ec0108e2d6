/*
 * Holds tab text and two flags; isSelect defaults to false and unComplete is set to false
 * explicitly.
 */
package com.belravia.activity.model;

public class TabBean {
    public String text;
    public boolean isSelect;

    public boolean unComplete = false;
}
