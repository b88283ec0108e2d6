// Stand-in for the Gensee SDK recording details (com.gensee.entity.VodObject).
package com.gensee.entity;

public class VodObject {
    private long mDuration;
    private long mStartTime;
    private long mEndTime;
    private long mStorage;

    public VodObject(long startTime, long endTime, long storage) {
        mStartTime = startTime;
        mEndTime = endTime;
        mDuration = endTime - startTime;
        mStorage = storage;
    }

    /** Length in milliseconds. */
    public long getDuration() {
        return mDuration;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public long getStartTime() {
        return mStartTime;
    }

    /** Size of the stored recording in bytes. */
    public long getStorage() {
        return mStorage;
    }
}
