/*
 * Shows a recharge-success screen with two buttons and a back area. Each button closes the screen
 * with its own result code, so whoever launched it can tell which follow-up the user picked. The
 * back area closes it without setting a result.
 */
package com.bradano.yohoo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivtiy;

import net.tsz.afinal.annotation.view.ViewInject;

public class Recharge_SuccessActivity extends BaseActivtiy{

	@ViewInject(id = R.id.common_stv_title)
	TextView common_stv_title_view;
	@ViewInject(id = R.id.common_righttv)
	TextView common_righttv_view;// 充值
	@ViewInject(id = R.id.common_left_picture)
	ImageView common_left_picture_view;
	@ViewInject(id = R.id.common_iv_logo, click = "onclick")
	LinearLayout common_iv_logo_view;//返回
	
	@ViewInject(id = R.id.see_cash_btn, click = "onclick")
	Button see_cash_btn_view;//查看账户资金
	@ViewInject(id = R.id.immediately_forward_btn, click = "onclick")
	Button immediately_forward_btn_view;//立即前往夺宝
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_success);
		init();	
	}
	
	@Override
	public void init() {
		// The shared title bar is reused here: the right-hand text becomes the recharge label on a
		// red background, the centre title is hidden and the left picture is shown.
		common_righttv_view.setBackgroundResource(R.color.title_red);
		common_righttv_view.setText(R.string.recharge);
		common_stv_title_view.setVisibility(View.INVISIBLE);
		common_left_picture_view.setVisibility(View.VISIBLE);
	}

	@Override
	public void loadData() {
		
	}
	
	public void onclick(View v){
		switch (v.getId()) {
		case R.id.see_cash_btn://查看账户资金
			// 110 (view account funds) and 111 (go to the draw) are the only results this screen
			// sets, one per button.
			setResult(110);
			finish();
			break;
		case R.id.immediately_forward_btn://立即前往夺宝
			setResult(111);
			finish();
			break;
			
		// Back calls finish() with no setResult, so the caller gets Android's default
		// RESULT_CANCELED.
		case R.id.common_iv_logo:
			finish();
			break;

		default:
			break;
		}
	}

}
