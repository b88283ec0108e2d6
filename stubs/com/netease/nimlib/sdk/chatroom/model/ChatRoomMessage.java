// Stand-in for the NetEase NIM SDK chat-room message (com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage).
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

/**
 * Keeps five values fixed at construction, with no setters; ChatRoomMessageBuilder fills them and
 * leaves the nickname null.
 */
public class ChatRoomMessage {
    private final String mSessionId;
    private final MsgTypeEnum mMsgType;
    private final String mContent;
    private final String mFromAccount;
    private final String mFromNick;

    public ChatRoomMessage(String sessionId, MsgTypeEnum msgType, String content, String fromAccount, String fromNick) {
        mSessionId = sessionId;
        mMsgType = msgType;
        mContent = content;
        mFromAccount = fromAccount;
        mFromNick = fromNick;
    }

    /** The room id. */
    public String getSessionId() {
        return mSessionId;
    }

    public MsgTypeEnum getMsgType() {
        return mMsgType;
    }

    public String getContent() {
        return mContent;
    }

    public String getFromAccount() {
        return mFromAccount;
    }

    public String getFromNick() {
        return mFromNick;
    }
}
