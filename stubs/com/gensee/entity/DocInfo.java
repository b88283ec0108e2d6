// Stand-in for the Gensee SDK document of a recording (com.gensee.entity.DocInfo).
package com.gensee.entity;

import java.util.ArrayList;
import java.util.List;

public class DocInfo {
    private String mDocId;
    private String mDocName;
    private int mType;
    private List<PageInfo> mPages;

    public DocInfo(String docId, String docName, int type, List<PageInfo> pages) {
        mDocId = docId;
        mDocName = docName;
        mType = type;
        mPages = pages == null ? new ArrayList<PageInfo>() : pages;
    }

    public String getDocId() {
        return mDocId;
    }

    public String getDocName() {
        return mDocName;
    }

    public int getPageNum() {
        return mPages.size();
    }

    public int getType() {
        return mType;
    }

    public List<PageInfo> getPages() {
        return mPages;
    }
}
