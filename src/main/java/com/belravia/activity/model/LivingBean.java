/*
 * Carries what a client needs to enter one live room: the room id, several access tokens and a
 * key, a free flag, a number and the list of related talk members. Every value is a string or a
 * list of strings, returned exactly as stored.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Entry data for a live room. Field names mirror the JSON keys.
 */
public class LivingBean {

    private String desc_number;
    private String is_free;
    private String key;
    private String netEaseToken;
    private String room_id;
    private String student_client_token;
    private List<String> talk_relate_member;

    public String getDesc_number() {
        return desc_number;
    }

    public String getIs_free() {
        return is_free;
    }

    public String getKey() {
        return key;
    }

    public String getNetEaseToken() {
        return netEaseToken;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getStudent_client_token() {
        return student_client_token;
    }

    public List<String> getTalk_relate_member() {
        return talk_relate_member;
    }
}
