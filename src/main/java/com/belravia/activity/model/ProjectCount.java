/*
 * Holds count as a String beside undo, done and unremark as ints, none of them checked.
 */
package com.belravia.activity.model;

public class ProjectCount {

    public String count;
    public int undo;
    public int done;
    public int unremark;
}
