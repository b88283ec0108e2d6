// Stand-in for the NetEase NIM SDK connection states (com.netease.nimlib.sdk.StatusCode).
package com.netease.nimlib.sdk;

public enum StatusCode {
    /**
     * Only five states here; the SDK also has others, such as KICKOUT and PWD_ERROR.
     */
    UNLOGIN, NET_BROKEN, CONNECTING, LOGINING, LOGINED
}
