/*
 * Public-field holder of an int state and notice, versionNum and urlPath strings.
 */
package com.belravia.activity.model;

public class Version {
    public int state;
    public String notice;
    public String versionNum;
    public String urlPath;
}
