/*
 * Shows marketing data as three fixed tabs, one per publish state: published, under review and
 * failed. Each tab holds a DataFragment built with status "1", "2" or "3" and a second argument of
 * 1. The fragments and their titles go to DataTabAdapter, and setupWithViewPager links the tab
 * strip to the pager.
 */
package com.bradano.yohoo.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.adapter.DataTabAdapter;
import com.bradano.yohoo.base.BaseActivity;
import com.bradano.yohoo.fragment.DataFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 营销数据Tab
 */

public class DataActivity extends BaseActivity {
    public static boolean isChange = false;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private TextView tvBack, tvTitle;

    private List<DataFragment> mList;
    private DataTabAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);
        initView();
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.toolbar_back);
        tvTitle = (TextView) findViewById(R.id.toolbar_title);
        mTabLayout = (TabLayout) findViewById(R.id.data_tablayout);
        mViewPager = (ViewPager) findViewById(R.id.data_viewpager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager below rebuilds the tabs from the adapter, so these labels must match
        // mTabTitleList.
        mTabLayout.addTab(mTabLayout.newTab().setText("已发布"));
        mTabLayout.addTab(mTabLayout.newTab().setText("审核中"));
        mTabLayout.addTab(mTabLayout.newTab().setText("发布失败"));
        mList = new ArrayList<>();
        List<String> mTabTitleList = new ArrayList<>();
        // Fragment order must match the title order: index 0 is status "1" (published), 1 is "2"
        // (under review), 2 is "3" (failed).
        final DataFragment mFragment1 = DataFragment.newInstance("1", 1);
        final DataFragment mFragment2 = DataFragment.newInstance("2", 1);
        final DataFragment mFragment3 = DataFragment.newInstance("3", 1);
        mList.add(mFragment1);
        mList.add(mFragment2);
        mList.add(mFragment3);
        mTabTitleList.add("已发布");
        mTabTitleList.add("审核中");
        mTabTitleList.add("发布失败");
        mAdapter = new DataTabAdapter(getSupportFragmentManager(), mList, mTabTitleList);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // A limit of 3 is at least the two neighbours any of the three pages can have, so all
        // fragments stay alive while switching tabs.
        mViewPager.setOffscreenPageLimit(3);
        tvTitle.setText("营销数据");
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
