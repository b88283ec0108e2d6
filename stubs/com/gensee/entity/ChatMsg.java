// Stand-in for the Gensee SDK chat message (com.gensee.entity.ChatMsg).
package com.gensee.entity;

public class ChatMsg {
    private String mContent;
    private String mRichText;
    private String mSender;
    private long mSenderId;
    private long mTimeStamp;

    public ChatMsg(String content, String richText, String sender, long senderId, long timeStamp) {
        mContent = content;
        mRichText = richText;
        mSender = sender;
        mSenderId = senderId;
        mTimeStamp = timeStamp;
    }

    public String getContent() {
        return mContent;
    }

    public String getRichText() {
        return mRichText;
    }

    public String getSender() {
        return mSender;
    }

    public long getSenderId() {
        return mSenderId;
    }

    /** Milliseconds from the start of the recording. */
    public long getTimeStamp() {
        return mTimeStamp;
    }
}
