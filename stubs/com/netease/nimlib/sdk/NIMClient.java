// Stand-in for the NetEase NIM SDK entry point (com.netease.nimlib.sdk.NIMClient): hands out one
// instance of each service stand-in (AuthService, ChatRoomService, ChatRoomServiceObserver).
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches one instance per service, made on first request; classes beyond the three named throw
 * IllegalArgumentException.
 */
public class NIMClient {
    private static final Map<Class<?>, Object> sServices = new HashMap<>();

    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = sServices.get(clazz);
        if (service == null) {
            if (clazz == AuthService.class) {
                service = new AuthService();
            } else if (clazz == ChatRoomService.class) {
                service = new ChatRoomService();
            } else if (clazz == ChatRoomServiceObserver.class) {
                service = new ChatRoomServiceObserver();
            } else {
                throw new IllegalArgumentException("no such service: " + clazz.getName());
            }
            sServices.put(clazz, service);
        }
        return clazz.cast(service);
    }
}
