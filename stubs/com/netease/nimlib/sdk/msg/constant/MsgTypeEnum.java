// Stand-in for the NetEase NIM SDK message types (com.netease.nimlib.sdk.msg.constant.MsgTypeEnum);
// only text messages are made.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text
}
