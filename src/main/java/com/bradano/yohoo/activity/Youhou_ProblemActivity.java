/*
 * Shows a help screen of question categories. Tapping a category row opens
 * WebViewContentActivity_hx with three extras: a localized title, a numeric id, and a URL built
 * from a fixed help page, BaseApplication.session_id and that id. The ViewInject annotations bind
 * the title-bar views and route clicks on the back button and on every row to onclick. onCreate
 * calls init only after setContentView, so the title views that init writes to already exist.
 */
package com.bradano.yohoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivtiy;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.helper.SystemHelper;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 几个常见问题
 *
 */
public class Youhou_ProblemActivity extends BaseActivtiy {

	@ViewInject(id = R.id.common_righttv)
	private TextView titleRight;
	@ViewInject(id = R.id.common_stv_title)
	private TextView title;
	@ViewInject(id = R.id.common_iv_logo, click = "onclick")
	private LinearLayout back;
	/**
	 * Every row names onclick as its click handler, so all seven rows and the back button share
	 * one method that tells them apart by view id.
	 */
	@ViewInject(click = "onclick", id = R.id.problem_loading)
	private FrameLayout problem_loading;
	@ViewInject(click = "onclick", id = R.id.problem_Account_and_security)
	private FrameLayout problem_Account_and_security;
	@ViewInject(click = "onclick", id = R.id.problem_Browse_and_operate)
	private FrameLayout problem_Browse_and_operate;
	@ViewInject(click = "onclick", id = R.id.problem_Publishing_and_management)
	private FrameLayout problem_Publishing_and_management;
	@ViewInject(click = "onclick", id = R.id.problem_Messages_and_tips)
	private FrameLayout problem_Messages_and_tips;
	@ViewInject(click = "onclick", id = R.id.problem_Peripheral_function)
	private FrameLayout problem_Peripheral_function;
	@ViewInject(click = "onclick", id = R.id.problem_Common_problem)
	private FrameLayout problem_Common_problem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_problem);
		init();
	}

	@Override
	public void init() {
		title.setText(R.string.Common_problem);
		// Hides the right-hand text of the shared title bar, which this screen does not use.
		titleRight.setVisibility(View.GONE);

	}

	/**
	 * The rows are static, so there is nothing to fetch here.
	 */
	@Override
	public void loadData() {

	}

	public void onclick(View v) {

		// The connectivity check wraps the whole switch, so while offline a tap on back also only
		// shows the toast instead of closing the screen.
		if (!SystemHelper.isConnected(this)) {
			showToast(this, getString(R.string.net_error));
		} else {
			// The URL ends in "&id=", so appending a row's id completes it; for example, the first
			// row yields ...session_id=<session>&id=25.
			String url = "http://help.example/User-service.html?session_id="
					+ BaseApplication.session_id + "&id=";

			switch (v.getId()) {
			// Each case passes the same string both as the "id" extra and as the URL suffix; the
			// seven rows use ids 25 through 31 in order.
			case R.id.problem_loading:
				Intent intent1 = new Intent(this,
						WebViewContentActivity_hx.class);
				intent1.putExtra("id", "25");
				intent1.putExtra("title",
						getString(R.string.Download_and_install));
				intent1.putExtra("url", url + "25");
				startActivity(intent1);
				break;
			case R.id.problem_Account_and_security:
				Intent intent2 = new Intent(this,
						WebViewContentActivity_hx.class);
				intent2.putExtra("id", "26");
				intent2.putExtra("title", getString(R.string.Account_and_security));
				intent2.putExtra("url", url + "26");
				startActivity(intent2);
				break;
			case R.id.problem_Browse_and_operate:
				Intent intent3 = new Intent(this,
						WebViewContentActivity_hx.class);
				intent3.putExtra("id", "27");
				intent3.putExtra("title", getString(R.string.Browse_and_operate));
				intent3.putExtra("url", url + "27");
				startActivity(intent3);
				break;
			case R.id.problem_Publishing_and_management:
				Intent intent4 = new Intent(this,
						WebViewContentActivity_hx.class);
				intent4.putExtra("id", "28");
				intent4.putExtra("title",
						getString(R.string.Publishing_and_management));
				intent4.putExtra("url", url + "28");
				startActivity(intent4);
				break;
			case R.id.problem_Messages_and_tips:
				Intent intent5 = new Intent(this,
						WebViewContentActivity_hx.class);
				intent5.putExtra("id", "29");
				intent5.putExtra("title", getString(R.string.Messages_and_tips));
				intent5.putExtra("url", url + "29");
				startActivity(intent5);
				break;
			case R.id.problem_Peripheral_function:
				Intent intent6 = new Intent(this,
						WebViewContentActivity_hx.class);
				intent6.putExtra("id", "30");
				intent6.putExtra("title", getString(R.string.Peripheral_function));
				intent6.putExtra("url", url + "30");
				startActivity(intent6);
				break;

			case R.id.problem_Common_problem:
				Intent intent7 = new Intent(this,
						WebViewContentActivity_hx.class);
				intent7.putExtra("id", "31");
				intent7.putExtra("title", getString(R.string.Common_problem));
				intent7.putExtra("url", url + "31");
				startActivity(intent7);
				break;
			// The back button in the title bar closes this screen without opening any page.
			case R.id.common_iv_logo:
				finish();
				break;
			}
		}
	}
}
