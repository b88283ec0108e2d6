// Stand-in for the NetEase NIM SDK chat-room service (com.netease.nimlib.sdk.chatroom.ChatRoomService).
// No NIM server can be reached: entering succeeds with a room built from the request (its room id)
// and a member for the logged-in account with the request's avatar. It fails with 404 (no such
// room) without a room id and with 1000 when nobody is logged in. Sending a message succeeds when its
// room was entered (and not left); it fails with 13002 (not in the room) otherwise.
package com.netease.nimlib.sdk.chatroom;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ChatRoomService {
    private static final int CODE_NO_ROOM = 404;
    private static final int CODE_NOT_LOGGED_IN = 1000;
    private static final int CODE_NOT_IN_ROOM = 13002;

    private final Set<String> mRooms = new HashSet<>();
    private final Map<String, Integer> mEnterErrors = new HashMap<>();

    /**
     * retryCount is ignored and the answer is decided at once, while the SDK retries a failed
     * entry that many times.
     */
    public AbortableFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        final String roomId = data == null ? null : data.getRoomId();
        String account = NIMClient.getService(AuthService.class).getAccount();
        final int code;
        final EnterChatRoomResultData result;
        if (TextUtils.isEmpty(roomId)) {
            code = CODE_NO_ROOM;
            result = null;
        } else if (account == null) {
            code = CODE_NOT_LOGGED_IN;
            result = null;
        } else {
            ChatRoomMember member = new ChatRoomMember();
            member.setAccount(account);
            member.setAvatar(data.getAvatar());
            code = 0;
            result = new EnterChatRoomResultData(new ChatRoomInfo(roomId), member);
            mRooms.add(roomId);
        }
        if (roomId != null) {
            mEnterErrors.put(roomId, code);
        }
        return new AbortableFuture<EnterChatRoomResultData>() {
            @Override
            public void setCallback(final RequestCallback<EnterChatRoomResultData> callback) {
                if (callback == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailed(code);
                        }
                    }
                });
            }
        };
    }

    public void exitChatRoom(String roomId) {
        mRooms.remove(roomId);
    }

    /** The code of the last failed entry into this room, 0 if it did not fail. */
    public int getEnterErrorCode(String roomId) {
        Integer code = mEnterErrors.get(roomId);
        return code == null ? 0 : code;
    }

    public InvocationFuture<Void> sendMessage(final ChatRoomMessage message, boolean resend) {
        final boolean ok = message != null && mRooms.contains(message.getSessionId());
        final SendFuture future = new SendFuture();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                future.finish(ok);
            }
        });
        return future;
    }

    /** Reports the send on the main thread: at once if it has finished, else when it does. */
    private static class SendFuture implements InvocationFuture<Void> {
        private RequestCallback<Void> mCallback;
        private boolean mDone;
        private boolean mOk;

        @Override
        public void setCallback(RequestCallback<Void> callback) {
            mCallback = callback;
            if (mDone) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        report();
                    }
                });
            }
        }

        void finish(boolean ok) {
            mDone = true;
            mOk = ok;
            report();
        }

        private void report() {
            RequestCallback<Void> callback = mCallback;
            mCallback = null;
            if (callback == null) {
                return;
            }
            if (mOk) {
                callback.onSuccess(null);
            } else {
                callback.onFailed(CODE_NOT_IN_ROOM);
            }
        }
    }
}
