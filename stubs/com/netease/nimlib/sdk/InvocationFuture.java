// Stand-in for the NetEase NIM SDK pending call (com.netease.nimlib.sdk.InvocationFuture): the
// result is handed to the callback on the main thread.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
