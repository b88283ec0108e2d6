package com.belravia.activity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.gensee.entity.PageInfo;

/**
 * A replay document (id, name, page count, paging type and its pages), copied from the player's
 * document info so the list can go into a Bundle. Only the plain fields are parcelled; pages stay
 * with the object that was built in memory.
 */
public class MyDocInfo implements Parcelable {

    private String docId;
    private String docName;
    private int pageNum;
    private int type;
    /**
     * Not written to the Parcel, so a copy made by createFromParcel has null pages.
     */
    private PageInfo[] pages;

    public MyDocInfo() {
    }

    /**
     * Reads in the exact order writeToParcel writes: two Strings, then two ints; changing one side
     * without the other swaps values.
     */
    protected MyDocInfo(Parcel in) {
        docId = in.readString();
        docName = in.readString();
        pageNum = in.readInt();
        type = in.readInt();
    }

    /**
     * Android finds this by the name CREATOR; it must stay public static final.
     */
    public static final Creator<MyDocInfo> CREATOR = new Creator<MyDocInfo>() {
        @Override
        public MyDocInfo createFromParcel(Parcel in) {
            return new MyDocInfo(in);
        }

        @Override
        public MyDocInfo[] newArray(int size) {
            return new MyDocInfo[size];
        }
    };

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPages(PageInfo[] pages) {
        this.pages = pages;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(docId);
        dest.writeString(docName);
        dest.writeInt(pageNum);
        dest.writeInt(type);
    }
}
