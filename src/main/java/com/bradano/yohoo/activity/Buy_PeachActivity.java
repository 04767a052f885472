/*
 * Shows the purchase screen and, on the buy button, opens Buy_Peach_SuccessActivity for a result.
 * That child's result codes 110 and 111 are passed on to this screen's own caller, and this screen
 * then closes too.
 */
package com.bradano.yohoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivtiy;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 购买桃币
 * 
 */
public class Buy_PeachActivity extends BaseActivtiy {

	@ViewInject(id = R.id.common_righttv)
	TextView common_righttv_view;
	@ViewInject(id = R.id.common_stv_title)
	TextView common_stv_title_view;
	@ViewInject(id = R.id.common_iv_logo, click = "onclick")
	LinearLayout common_iv_logo_view;
	@ViewInject(id = R.id.common_left_picture)
	ImageView common_left_picture_view;
	
	@ViewInject(id = R.id.buy_btn, click = "onclick")
	Button buy_btn_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_peach);
		init();
	}

	@Override
	public void init() {
		// The right title text is restyled as a red label, and the centre title is hidden with the
		// left picture shown in its place.
		common_righttv_view.setBackgroundResource(R.color.title_red);
		common_righttv_view.setText(R.string.buy_peach);
		common_stv_title_view.setVisibility(View.INVISIBLE);
		common_left_picture_view.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void loadData() {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Relays 110 or 111 unchanged so the caller sees which success button was pressed; any
		// other code, including a plain back press in the child, keeps this screen open.
		if(resultCode == 110){
			setResult(110);
			finish();
		}
		if(resultCode == 111){
			setResult(111);
			finish();
		}
	}
	
	
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.buy_btn:
			Intent intent=new Intent(Buy_PeachActivity.this,Buy_Peach_SuccessActivity.class);
			// Request code 1 is not checked on return; only the result code matters.
			startActivityForResult(intent, 1);
			break;
		case R.id.common_iv_logo:
			finish();
			break;
			 
		default:
			break;
		}
	}
}
