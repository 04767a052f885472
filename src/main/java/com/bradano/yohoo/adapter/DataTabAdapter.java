package com.bradano.yohoo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bradano.yohoo.fragment.DataFragment;

import java.util.List;

/**
 * 营销数据的分类页面, 标题显示在 TabLayout 上
 */
public class DataTabAdapter extends FragmentPagerAdapter {

    private List<DataFragment> mFragments;
    private List<String> mTitles;

    public DataTabAdapter(FragmentManager fm, List<DataFragment> fragments, List<String> titles) {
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
        return mTitles.get(position);
    }
}
