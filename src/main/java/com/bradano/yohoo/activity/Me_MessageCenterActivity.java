/*
 * Message centre with five fragment pages in a ViewPager. initView drops the title bar, sets the
 * layout and injects views, then sets the title and hides the header's right text. It builds the
 * fragment list in the order All, JY, ZF, XS, XT and wraps it in a ViewPagerAdapter. The pager,
 * radio group and underline image then go to FragmentTabUtils, with this activity registered as
 * its tab listener. That callback, onCheckedChanged, is empty. onClick only handles the back area.
 */
package com.bradano.yohoo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.adapter.ViewPagerAdapter;
import com.bradano.yohoo.base.BaseFragment;
import com.bradano.yohoo.fragment.Me_MsgCenter_AllFragment;
import com.bradano.yohoo.fragment.Me_MsgCenter_JYFragment;
import com.bradano.yohoo.fragment.Me_MsgCenter_XSFragment;
import com.bradano.yohoo.fragment.Me_MsgCenter_XTFragment;
import com.bradano.yohoo.fragment.Me_MsgCenter_ZFFragment;
import com.bradano.yohoo.util.FragmentTabUtils;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 消息中心
 */
public class Me_MessageCenterActivity extends FragmentActivity implements FragmentTabUtils.OnRadioBtnCheckedChangedListener {
	@ViewInject(id = R.id.common_stv_title)
	private TextView title;
	@ViewInject(click = "onClick", id = R.id.common_iv_logo)
	private LinearLayout back;
	@ViewInject(id = R.id.common_righttv)
	private TextView Topright;
	@ViewInject(id = R.id.messageCenter_radioGroup)
	private RadioGroup newsRadioGroup;
	private ArrayList<BaseFragment> newsFragments;
	@ViewInject(id = R.id.buyer_news_center_viewpager)
	private ViewPager newsViewPager;
	@ViewInject(id = R.id.under_line1)
	private ImageView underLine1;
	private ViewPagerAdapter viewPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message_center);
		FinalActivity.initInjectedView(this);
		title.setText(R.string.message);
		Topright.setVisibility(View.GONE);

		// Page order follows the order of this list; reordering the adds changes which fragment
		// each page index shows.
		newsFragments = new ArrayList<BaseFragment>();// fragment的实例化
		newsFragments.add(new Me_MsgCenter_AllFragment());
		newsFragments.add(new Me_MsgCenter_JYFragment());
		newsFragments.add(new Me_MsgCenter_ZFFragment());
		newsFragments.add(new Me_MsgCenter_XSFragment());
		newsFragments.add(new Me_MsgCenter_XTFragment());
		viewPagerAdapter = new ViewPagerAdapter(newsFragments, getSupportFragmentManager());
		newsViewPager.setAdapter(viewPagerAdapter);
		// The adapter is set first, so FragmentTabUtils receives a pager that already holds all
		// five pages.
		FragmentTabUtils newsFragmentTabUtil = new FragmentTabUtils(this, newsViewPager, newsRadioGroup, underLine1);
		newsFragmentTabUtil.setRadioBtnCheckedChangedListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_iv_logo:
			finish();
			break;
		}
	}
	@Override
	public void onCheckedChanged(int index) {
	}
}
