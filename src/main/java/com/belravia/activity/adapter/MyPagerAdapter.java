/*
 * Supplies a ViewPager with fixed fragments, taken by position from a list, and their tab titles
 * from a parallel array.
 */
package com.belravia.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;
    private String[] mData;

    public MyPagerAdapter(FragmentManager fm, List<Fragment> list, String[] data) {
        super(fm);
        this.list = list;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are read by the same index as the fragments, so the array needs at least as many
        // entries as the list.
        return mData[position];
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }
}
