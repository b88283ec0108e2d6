/*
 * Feeds a tabbed ViewPager from two parallel lists: the fragment and the title at the same
 * position make one page.
 */
package com.belravia.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 带标题的Fragment页面适配器，标题用于TabLayout
 */
public class LivePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    /**
     * Must have at least as many entries as mFragments, since getPageTitle indexes it by page
     * position; a shorter list throws IndexOutOfBoundsException.
     */
    private List<String> mTitles;

    public LivePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragments alone, so extra titles are never shown.
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
