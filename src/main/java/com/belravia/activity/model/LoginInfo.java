/*
 * Holds a single public message string, null until assigned.
 */
package com.belravia.activity.model;

public class LoginInfo {

    public String message;
}
