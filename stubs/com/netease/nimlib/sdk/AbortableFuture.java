// Stand-in for the NetEase NIM SDK pending request (com.netease.nimlib.sdk.AbortableFuture): the
// result is handed to the callback on the main thread.
package com.netease.nimlib.sdk;

/**
 * Unlike the SDK's AbortableFuture, this interface has no abort() and does not extend
 * InvocationFuture.
 */
public interface AbortableFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
