// Stand-in for the Gensee SDK document page (com.gensee.entity.PageInfo).
package com.gensee.entity;

public class PageInfo {
    private int mTimeStamp;

    public PageInfo(int timeStamp) {
        mTimeStamp = timeStamp;
    }

    /** Position in the recording (milliseconds) where this page is shown. */
    public int getTimeStamp() {
        return mTimeStamp;
    }
}
