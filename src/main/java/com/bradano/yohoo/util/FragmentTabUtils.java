/*
 * Links a RadioGroup and a ViewPager both ways. Checking a button moves the pager and the
 * underline, and selecting a page checks the matching button. The buttons must be direct children
 * of the group, in page order.
 */
package com.bradano.yohoo.util;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * RadioGroup与ViewPager联动：第i个按钮对应第i页，下划线随之移动
 */
public class FragmentTabUtils implements RadioGroup.OnCheckedChangeListener {

	private ViewPager viewPager;
	private RadioGroup radioGroup;
	private ImageView underLine;
	private OnRadioBtnCheckedChangedListener listener;

	public interface OnRadioBtnCheckedChangedListener {
		void onCheckedChanged(int index);
	}

	public FragmentTabUtils(FragmentActivity activity, ViewPager viewPager,
			RadioGroup radioGroup, ImageView underLine) {
		this.viewPager = viewPager;
		this.radioGroup = radioGroup;
		this.underLine = underLine;
		radioGroup.setOnCheckedChangeListener(this);
		// Both listeners are set before the first button is checked below, so that check already
		// moves the pager to page 0. No outer listener is set yet, so that first check is not
		// reported to one.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((RadioButton) FragmentTabUtils.this.radioGroup.getChildAt(position)).setChecked(true);
			}
		});
		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
	}

	public void setRadioBtnCheckedChangedListener(OnRadioBtnCheckedChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int index = group.indexOfChild(group.findViewById(checkedId));
		viewPager.setCurrentItem(index);
		// Uses integer math: a width of 1080 with 4 buttons puts index 2 at 540 px. Before layout
		// the width is 0.
		underLine.setTranslationX(index * group.getWidth() / group.getChildCount());
		if (listener != null) {
			listener.onCheckedChanged(index);
		}
	}
}
