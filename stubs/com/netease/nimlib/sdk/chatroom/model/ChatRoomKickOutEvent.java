// Stand-in for the NetEase NIM SDK kick-out notice (com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent).
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomKickOutEvent {
    private final String mReason;

    public ChatRoomKickOutEvent(String reason) {
        mReason = reason;
    }

    public String getReason() {
        return mReason;
    }
}
