/*
 * Shows the payment screen, which only closes itself when the logo bar is tapped; the injection
 * annotation routes that tap to onclick.
 */
package com.bradano.yohoo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivtiy;

import net.tsz.afinal.annotation.view.ViewInject;

public class Account_PaymentActivity extends BaseActivtiy{
	@ViewInject(id = R.id.common_iv_logo,click="onclick") LinearLayout common_iv_logo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_payment);
		
	}

	@Override
	public void init() {
		
		
	}

	@Override
	public void loadData() {
	   	
	}
	
	/**
	 * Bound by name through the annotation's click attribute, so renaming it breaks the tap
	 * handling.
	 */
	public void onclick(View view){
		switch (view.getId()) {
		case R.id.common_iv_logo:
			finish();
			break;

		default:
			break;
		}
	}

}
