/*
 * Switches between two fragments declared in the layout, using two radio buttons. initView drops
 * the title bar, sets the layout and injects the annotated views, then shows the first fragment
 * with the second hidden. Each tap in onClick starts a transaction that hides both fragments and
 * then shows only the chosen one, so exactly one stays visible. The chosen button turns red and
 * the other black. The back area finishes the activity, and onCheckedChanged does nothing.
 */
package com.bradano.yohoo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseFragment;
import com.bradano.yohoo.util.FragmentTabUtils;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class Me_CollectCenterActivity extends FragmentActivity implements FragmentTabUtils.OnRadioBtnCheckedChangedListener {
	@ViewInject(id = R.id.common_stv_title)
	private TextView title;
	@ViewInject(click = "onClick", id = R.id.common_iv_logo)
	private LinearLayout back;
	@ViewInject(id = R.id.common_righttv)
	private TextView TopRight;
	@ViewInject(click = "onClick", id = R.id.mycolletcCenter_collect)
	private RadioButton mycolletcCenter_collect;
	@ViewInject(click = "onClick", id = R.id.mycolletcCenter_deldraft)
	private RadioButton mycolletcCenter_deldraft;
	@ViewInject(id = R.id.under_line1)
	private ImageView under_line1;
	@ViewInject(id = R.id.messageCenter_radioGroup)
	private RadioGroup newsRadioGroup;
	private ArrayList<BaseFragment> newsFragments;
	@ViewInject(id = R.id.under_line1)
	private ImageView underLine1;
	private FragmentManager fragmentManager;
	private Fragment[] mFragments;
	private FragmentTransaction fragmentTransaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/** 初始化控件 */
	private void initView() {
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mycollect_center);
		// Injection runs after setContentView because it looks up the annotated ids in the
		// inflated layout.
		FinalActivity.initInjectedView(this);

		title.setText(R.string.MyCollect);
		TopRight.setVisibility(View.GONE);

		// Only slots 0 and 1 are filled, and every transaction in this class touches just those
		// two.
		mFragments = new Fragment[4];

		fragmentManager = getSupportFragmentManager();
		mFragments[0] = fragmentManager.findFragmentById(R.id.fragment_1);
		mFragments[1] = fragmentManager.findFragmentById(R.id.fragment_2);

		fragmentTransaction = fragmentManager.beginTransaction();
		// This second transaction is the one committed. Hiding both before showing slot 0 makes
		// the first fragment the starting page.
		fragmentTransaction = fragmentManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1]);
		fragmentTransaction.show(mFragments[0]).commit();

	}

	public void onClick(View v) {
		fragmentTransaction = fragmentManager.beginTransaction();
		// Every tap builds the hide-both transaction first. For the back area it is never
		// committed, so finish runs with the fragments untouched.
		fragmentTransaction = fragmentManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1]);
		switch (v.getId()) {
		case R.id.common_iv_logo:
			finish();
			break;
		case R.id.mycolletcCenter_collect:
			// The selected button is coloured title_red and the other black, so the colour marks
			// which fragment is showing.
			mycolletcCenter_collect.setTextColor(getResources().getColor(R.color.title_red));
			mycolletcCenter_deldraft.setTextColor(getResources().getColor(R.color.black));
			fragmentTransaction.show(mFragments[0]);
			fragmentTransaction.commit();
			break;
		case R.id.mycolletcCenter_deldraft:
			mycolletcCenter_collect.setTextColor(getResources().getColor(R.color.black));
			mycolletcCenter_deldraft.setTextColor(getResources().getColor(R.color.title_red));
			fragmentTransaction.show(mFragments[1]);
			fragmentTransaction.commit();
			break;
		}
	}

	@Override
	public void onCheckedChanged(int index) {

	}

}
