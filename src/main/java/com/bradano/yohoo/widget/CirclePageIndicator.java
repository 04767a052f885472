package com.bradano.yohoo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 新版首页轮播图下方的圆点指示器: 与旧版首页的 viewpagerindicator.CirclePageIndicator 相同
 */
public class CirclePageIndicator extends com.bradano.yohoo.viewpagerindicator.CirclePageIndicator {

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
