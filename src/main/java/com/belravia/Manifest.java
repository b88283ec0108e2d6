/*
 * Holds the app's custom permission name strings as constants in a nested class.
 */
package com.belravia;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.belravia.permission.JPUSH_MESSAGE";
    public static final String RECEIVE_MSG="com.belravia.permission.RECEIVE_MSG";
  }
}
