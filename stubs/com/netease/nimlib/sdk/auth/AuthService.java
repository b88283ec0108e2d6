// Stand-in for the NetEase NIM SDK login service (com.netease.nimlib.sdk.auth.AuthService). No NIM
// server can be reached: a login with an account and a token succeeds with the LoginInfo it was
// given and that account becomes the logged-in one; without either it fails with 302 (wrong
// account or token).
package com.netease.nimlib.sdk.auth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

public class AuthService {
    private static final int CODE_BAD_ACCOUNT = 302;

    private String mAccount;

    public AbortableFuture<LoginInfo> login(final LoginInfo info) {
        final boolean ok = info != null && !TextUtils.isEmpty(info.getAccount())
                && !TextUtils.isEmpty(info.getToken());
        if (ok) {
            mAccount = info.getAccount();
        }
        return new AbortableFuture<LoginInfo>() {
            @Override
            public void setCallback(final RequestCallback<LoginInfo> callback) {
                if (callback == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess(info);
                        } else {
                            callback.onFailed(CODE_BAD_ACCOUNT);
                        }
                    }
                });
            }
        };
    }

    /** The account of the last successful login, or null. */
    public String getAccount() {
        return mAccount;
    }
}
