// Stand-in for the NetEase NIM SDK chat-room entry request (com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData).
package com.netease.nimlib.sdk.chatroom.model;

public class EnterChatRoomData {
    private final String mRoomId;
    private String mAvatar;

    public EnterChatRoomData(String roomId) {
        mRoomId = roomId;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public String getAvatar() {
        return mAvatar;
    }
}
