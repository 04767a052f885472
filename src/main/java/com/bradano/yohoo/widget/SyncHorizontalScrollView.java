package com.bradano.yohoo.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与 ViewPager 同步的分类标签栏: 点击标签切换页面, 页面切换时选中对应标签并滚动到可见
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

    private LinearLayout mLabels;
    private ViewPager mViewPager;
    private int mLabelWidth;

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * @param viewPager 对应的 ViewPager
     * @param leftImage 左侧箭头 (可为 null)
     * @param rightImage 右侧箭头 (可为 null)
     * @param titles 标签文字
     * @param count 一屏显示的标签数
     * @param activity 所在页面
     */
    public void setSomeParam(ViewPager viewPager, ImageView leftImage, ImageView rightImage,
                             String[] titles, int count, Activity activity) {
        mViewPager = viewPager;
        mLabelWidth = activity.getResources().getDisplayMetrics().widthPixels / count;
        removeAllViews();
        mLabels = new LinearLayout(activity);
        mLabels.setOrientation(LinearLayout.HORIZONTAL);
        addView(mLabels, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < titles.length; i++) {
            TextView label = new TextView(activity);
            label.setText(titles[i]);
            label.setGravity(Gravity.CENTER);
            label.setTextSize(15);
            final int index = i;
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                    performLabelClick(index);
                }
            });
            mLabels.addView(label, new LinearLayout.LayoutParams(mLabelWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        performLabelClick(viewPager.getCurrentItem());
    }

    /**
     * 选中第 position 个标签并滚动到屏幕中间
     */
    public void performLabelClick(int position) {
        for (int i = 0; i < mLabels.getChildCount(); i++) {
            ((TextView) mLabels.getChildAt(i)).setTextColor(i == position ? 0xFFFE825F : 0xFF666666);
        }
        smoothScrollTo(position * mLabelWidth - getWidth() / 2 + mLabelWidth / 2, 0);
    }
}
