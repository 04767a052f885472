/*
 * Pages through a given fragment list in a ViewPager and uses the string at the same index as each
 * tab's title. The wildcard list type lets subclasses pass lists of any Fragment subtype.
 */
package com.bradano.yohoo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 热门推文的分类页面, 标题显示在 TabLayout 上
 */
public class HotNewsTabAdapter extends FragmentPagerAdapter {

    private List<? extends Fragment> mFragments;
    private List<String> mTitles;

    public HotNewsTabAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles must have at least as many entries as fragments, or this index throws.
        return mTitles.get(position);
    }
}
