package com.bradano.yohoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 上下两部分的布局: 第一个子 View 是顶部(轮播图), 第二个是内容。
 * openTopView 重新显示顶部。
 */
public class DragTopLayout extends LinearLayout {

    public DragTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void openTopView(boolean anim) {
        if (getChildCount() > 0) {
            getChildAt(0).setVisibility(View.VISIBLE);
        }
    }
}
