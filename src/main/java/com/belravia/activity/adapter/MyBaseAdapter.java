/*
 * Generic base for list adapters that answers count, item and id from one list held by reference,
 * leaving getView to subclasses.
 */
package com.belravia.activity.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView适配器基类，数量和条目取自构造时传入的列表，子类只需实现getView
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    private List<T> mList;

    public MyBaseAdapter(List<T> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        // No null or range check here, unlike getCount.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
