// Stand-in for the NetEase NIM SDK chat-room event source
// (com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver). No server exists to report status
// changes, kick-outs or other members' messages, so registered observers are never called.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;

import java.util.List;

public class ChatRoomServiceObserver {
    /**
     * The observer and the register flag are dropped here, while the SDK keeps registered
     * observers and calls them.
     */
    public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
    }

    public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
    }

    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
    }
}
