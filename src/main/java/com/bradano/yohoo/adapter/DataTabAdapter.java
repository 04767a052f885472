/*
 * Reuses the hot-news tab adapter for DataFragment pages. Fragments and titles pair up by index,
 * and the titles become the tab labels.
 */
package com.bradano.yohoo.adapter;

import android.support.v4.app.FragmentManager;

import com.bradano.yohoo.fragment.DataFragment;

import java.util.List;

/**
 * 营销数据的分类页面, 标题显示在 TabLayout 上
 */
public class DataTabAdapter extends HotNewsTabAdapter {

    public DataTabAdapter(FragmentManager fm, List<DataFragment> fragments, List<String> titles) {
        super(fm, fragments, titles);
    }
}
