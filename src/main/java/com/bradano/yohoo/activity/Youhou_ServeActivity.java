/*
 * Service menu screen that sets its title and hides the unused right-hand title text. It forwards
 * taps to the price-standard screen or to Youhou_ProblemActivity, and closes on back. As on the
 * problem screen, ViewInject routes clicks to onclick, and taps are ignored apart from a toast
 * while there is no connection.
 */
package com.bradano.yohoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivtiy;
import com.bradano.yohoo.helper.SystemHelper;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 服务页面
 */
public class Youhou_ServeActivity extends BaseActivtiy {

	@ViewInject(id = R.id.common_stv_title)
	TextView common_stv_title_view;
	@ViewInject(id = R.id.common_righttv)
	private TextView Topright;
	@ViewInject(id = R.id.common_iv_logo, click = "onclick")
	private LinearLayout back;
	@ViewInject(click = "onclick", id = R.id.youhoserver_biaozhun)
	private TextView youhoserver_biaozhun;
	@ViewInject(click = "onclick", id = R.id.yohoserver_problem)
	private TextView yohoserver_problem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youhou_serve);
		init();

	}

	@Override
	public void init() {
		common_stv_title_view.setText(R.string.yoho_server);
		Topright.setVisibility(View.GONE);
		
	}

	@Override
	public void loadData() {

	}

	public void onclick(View view) {
		// The check runs before the switch, so offline neither target screen opens and even back
		// only shows the toast.
		if (!SystemHelper.isConnected(this)) {
			showToast(this, getString(R.string.net_error));
		} else {
			switch (view.getId()) {

			case R.id.common_iv_logo:
				finish();
				break;

			case R.id.youhoserver_biaozhun:
				Intent intent=new Intent(this,Price_StandardActivity.class);
				startActivity(intent);
				
				break;
			case R.id.yohoserver_problem:
				Intent intent2=new Intent(this,Youhou_ProblemActivity.class);
				startActivity(intent2);
			break;

			}
		}
	}
}
