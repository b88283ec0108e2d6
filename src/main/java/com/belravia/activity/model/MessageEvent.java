/*
 * Mutable public-field holder in which a sender fills only the fields it needs; the rest stay null
 * for references and 0 for ints, so a receiver must check which ones are set.
 */
package com.belravia.activity.model;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class MessageEvent {

    public String logout;
    public String jump;
    public String loginstate;
    public int whichdayexcise;
    public int whichdayexam;
    public String workSubmit;
    public String image_url;
    /**
     * Holds LocalMedia entries by reference; null unless assigned.
     */
    public List<LocalMedia> list;

    public ArrayList<String> toDeletePicList;
    public String recharge;
    public String name;

    public String refund;
    public String update;
    public String refreshOrder;
    public int index;
    public int pageIndex;
}
