/*
 * Shows a fixed list of pre-built views as ViewPager pages. The view at the given position is
 * added when its page is created and removed when the page is destroyed.
 */
package com.bradano.yohoo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首页分类列表的页面, 每页是一个已创建好的 View
 */
public class Home_viewPagerAdapter extends PagerAdapter {

    private List<View> mViews;

    public Home_viewPagerAdapter(Context context, List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // The view must have no parent here. Removing it in destroyItem is what lets the same view
        // be added again when its page comes back.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
