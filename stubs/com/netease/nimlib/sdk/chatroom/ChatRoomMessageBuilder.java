// Stand-in for the NetEase NIM SDK chat-room message factory
// (com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder): messages come from the logged-in
// account; the login carries no nickname, so they have none.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public class ChatRoomMessageBuilder {

    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        String account = NIMClient.getService(AuthService.class).getAccount();
        return new ChatRoomMessage(roomId, MsgTypeEnum.text, text, account, null);
    }
}
