package com.bradano.yohoo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 新版首页的自动轮播 ViewPager: 与旧版首页的 autoscrollviewpager.AutoScrollViewPager 相同
 */
public class AutoScrollViewPager extends com.bradano.yohoo.autoscrollviewpager.AutoScrollViewPager {

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
