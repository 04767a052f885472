/*
 * Screen for choosing how to recharge. It sets up the title bar and forwards the results of the
 * screens it opens to its own caller. Result codes 110 and 111 are each passed up unchanged and
 * the screen closes, so a chain of screens unwinds back to the income screen, which reloads on 110
 * and closes on 111.
 */
package com.bradano.yohoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivtiy;
import com.bradano.yohoo.wxpayutil.MD5;
import com.umeng.socialize.utils.Log;

import java.util.Random;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 选择充值方式
 * 
 * */
public class Recharge_Activity extends BaseActivtiy {
	
	@ViewInject(id = R.id.common_stv_title)
	TextView common_stv_title_view;
	@ViewInject(id = R.id.common_left_picture)
	ImageView common_left_picture_view;
	@ViewInject(id = R.id.common_righttv)
	TextView common_righttv_view;
	
	@ViewInject(click="onclick",id = R.id.buy_btn)
	Button buy_btn_view;
	@ViewInject(click="onclick",id = R.id.common_iv_logo)
	LinearLayout common_iv_logo_view;
	public static Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			default:
				break;
			}
			return false;
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("---Recharge_Activity onCreate");
		setContentView(R.layout.activity_recharge);
		init();
	}

	@Override
	public void init() {
		// Same title bar setup as the no-peach screen: a red right label, a hidden centre title
		// and a visible left picture.
		common_righttv_view.setBackgroundResource(R.color.title_red);
		common_righttv_view.setText(R.string.recharge);
		common_stv_title_view.setVisibility(View.INVISIBLE);
		common_left_picture_view.setVisibility(View.VISIBLE);
	}

	@Override
	public void loadData() {
		
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes end this screen, and each is forwarded as it came.
		if (resultCode==110) {
			setResult(110);
			finish();
		}
		if (resultCode == 111) {
			setResult(111);
			finish();
		}
	}
	/**
	 * 生成订单号(随机数的MD5)
	 */
	private String genOutTradNo() {
		Random random = new Random();
		String md5=MD5.getMessageDigest(String.valueOf
				(random.nextInt(10000)).getBytes());
		
		return md5;
	}
	/**
	 * The back logo closes the screen without setting a result.
	 */
	public void onclick(View v){
		switch (v.getId()) {
			case R.id.common_iv_logo:
				finish();
				break;

		default:
			break;
		}
	}

}
