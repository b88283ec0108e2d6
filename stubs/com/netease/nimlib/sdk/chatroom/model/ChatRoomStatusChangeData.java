// Stand-in for the NetEase NIM SDK chat-room connection change (com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData).
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.StatusCode;

public class ChatRoomStatusChangeData {
    public String roomId;
    public StatusCode status;

    public ChatRoomStatusChangeData(String roomId, StatusCode status) {
        this.roomId = roomId;
        this.status = status;
    }
}
