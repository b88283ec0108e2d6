/*
 * Serializable public-field holder for one content, name and long time value.
 */
package com.belravia.activity.model;

import java.io.Serializable;

public class ChatMessage implements Serializable{

    public String content;
    public String name;
    public long time;
}
