// Stand-in for the NetEase NIM SDK chat-room member (com.netease.nimlib.sdk.chatroom.model.ChatRoomMember).
package com.netease.nimlib.sdk.chatroom.model;

/**
 * A plain holder of room id, account and avatar.
 */
public class ChatRoomMember {
    private String mRoomId;
    private String mAccount;
    private String mAvatar;

    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public void setAccount(String account) {
        mAccount = account;
    }

    public String getAccount() {
        return mAccount;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public String getAvatar() {
        return mAvatar;
    }
}
