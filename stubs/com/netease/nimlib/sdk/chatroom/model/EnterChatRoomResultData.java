// Stand-in for the NetEase NIM SDK chat-room entry result (com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData).
package com.netease.nimlib.sdk.chatroom.model;

/**
 * Pairs the entered room's info with the caller's member record.
 */
public class EnterChatRoomResultData {
    private final ChatRoomInfo mRoomInfo;
    private final ChatRoomMember mMember;

    public EnterChatRoomResultData(ChatRoomInfo roomInfo, ChatRoomMember member) {
        mRoomInfo = roomInfo;
        mMember = member;
    }

    public ChatRoomInfo getRoomInfo() {
        return mRoomInfo;
    }

    public ChatRoomMember getMember() {
        return mMember;
    }
}
