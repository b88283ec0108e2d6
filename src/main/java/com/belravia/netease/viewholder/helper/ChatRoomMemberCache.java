package com.belravia.netease.viewholder.helper;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天室成员缓存：进入聊天室成功后保存“我”在该房间的成员信息，离开或被踢出时按房间清掉。
 */
public class ChatRoomMemberCache {

    private static ChatRoomMemberCache instance;

    /** roomId -> 我在该房间的成员信息 */
    private Map<String, ChatRoomMember> myMembers = new HashMap<>();

    public static synchronized ChatRoomMemberCache getInstance() {
        if (instance == null) {
            instance = new ChatRoomMemberCache();
        }
        return instance;
    }

    public void saveMyMember(ChatRoomMember member) {
        myMembers.put(member.getRoomId(), member);
    }

    public ChatRoomMember getMyMember(String roomId) {
        return myMembers.get(roomId);
    }

    public void clearRoomCache(String roomId) {
        myMembers.remove(roomId);
    }
}
