/*
 * Backs a ViewPager with a given list of BaseFragment pages, one page per list entry, with no page
 * titles. The constructor takes the list before the FragmentManager.
 */
package com.bradano.yohoo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bradano.yohoo.base.BaseFragment;

import java.util.ArrayList;

/**
 * 消息中心的分类页面
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<BaseFragment> mFragments;

	public ViewPagerAdapter(ArrayList<BaseFragment> fragments, FragmentManager fm) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
