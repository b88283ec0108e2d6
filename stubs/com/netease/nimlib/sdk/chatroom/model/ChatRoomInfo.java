// Stand-in for the NetEase NIM SDK chat-room details (com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo).
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomInfo {
    private final String mRoomId;

    public ChatRoomInfo(String roomId) {
        mRoomId = roomId;
    }

    public String getRoomId() {
        return mRoomId;
    }
}
