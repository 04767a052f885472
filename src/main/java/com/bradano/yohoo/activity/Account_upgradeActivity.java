/*
 * Shows two account upgrade plans, labelled 90 and 365, and opens the payment screen. onCreate
 * runs init and then loadData, which fetches four prices and fills the texts with the 90 plan.
 * Tapping either plan row swaps the red and gray markers and rewrites the three text views from
 * the cached prices. The buy button starts the payment screen without passing any plan.
 */
package com.bradano.yohoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonParser;
import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivtiy;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.helper.StringRequest;
import com.bradano.yohoo.util.MyLog;

import net.tsz.afinal.annotation.view.ViewInject;

public class Account_upgradeActivity extends BaseActivtiy {
	@ViewInject(click = "onclick", id = R.id.common_iv_logo) LinearLayout common_iv_logo;
	@ViewInject(click = "onclick", id = R.id.linelayout_yue) LinearLayout linelayout_yue;
	@ViewInject(click = "onclick", id = R.id.linelayout_nian) LinearLayout linelayout_nian;
	@ViewInject(id = R.id.img_yue) ImageView img_yue;
	@ViewInject(id = R.id.img_nian) ImageView img_nian;
	@ViewInject(id = R.id.text_yuan) TextView text_yuan;
	@ViewInject(id = R.id.text_tian) TextView text_tian;
	@ViewInject(id = R.id.text_tehuijia) TextView text_tehuijia;
	@ViewInject(click = "onclick", id = R.id.buy_btn) Button buy_btn;
	private BaseApplication application;
	private String TAG = "Account_upgradeActivity";
    /**
     * These hold the prices from the last successful load as strings. They start empty, so tapping
     * a row before the response arrives shows only the unit text, for example just the yuan
     * string.
     */
    private String payamoney = "";
    private String prefmoney = "";
    private String yearpayamoney = "";
    private String yearprefmoney = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_upgrade);
		init();
		loadData();
	}

	@Override
	public void init() {
		application = (BaseApplication) getApplicationContext();
	}

	@Override
	public void loadData() {
		// The session id travels in the query string here rather than as a body parameter.
		StringRequest stringRequest = new StringRequest(
				"http://api.example/User-confinfo.html?session_id=" + BaseApplication.session_id,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						MyLog.logResponse(getString(R.string.message_detail)+response);
						if(StringRequest.CheckJson(Account_upgradeActivity.this,response)){
							// Each price re-parses the full response and reads its own field
							// inside info.
							payamoney = new JsonParser().parse(
									response)
									.getAsJsonObject().get("info").getAsJsonObject().get("payamoney").getAsString();
							prefmoney = new JsonParser().parse(
									response)
									.getAsJsonObject().get("info").getAsJsonObject().get("prefmoney").getAsString();
							yearpayamoney = new JsonParser().parse(
									response)
									.getAsJsonObject().get("info").getAsJsonObject().get("yearpayamoney").getAsString();
							yearprefmoney = new JsonParser().parse(
									response)
									.getAsJsonObject().get("info").getAsJsonObject().get("yearprefmoney").getAsString();
							// After loading, the texts match what the linelayout_yue case writes,
							// so the first plan is shown by default.
							text_yuan.setText(payamoney+getString(R.string.yuan));
							text_tian.setText("90"+getString(R.string.tian));
							text_tehuijia.setText(getString(R.string.tehuijia)+prefmoney+getString(R.string.yuan));
						}
					}
				}, new Response.ErrorListener() {
					// A network failure leaves the prices empty and the texts as laid out.
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});

		application.addToRequestQueue(stringRequest, TAG);
	}

	public void onclick(View view) {
		switch (view.getId()) {
		// Row taps change only the display; the selection is not stored anywhere, and buy_btn does
		// not read it.
		case R.id.linelayout_yue:
				img_yue.setImageResource(R.drawable.circle_red);
				img_nian.setImageResource(R.drawable.circle_gray);
				text_yuan.setText(payamoney+getString(R.string.yuan));
				text_tian.setText("90"+getString(R.string.tian));
				text_tehuijia.setText(getString(R.string.tehuijia)+prefmoney+getString(R.string.yuan));
			break;
		case R.id.linelayout_nian:
				img_yue.setImageResource(R.drawable.circle_gray);
				img_nian.setImageResource(R.drawable.circle_red);
				text_yuan.setText(yearpayamoney+getString(R.string.yuan));
				text_tian.setText("365"+getString(R.string.tian));
				text_tehuijia.setText(getString(R.string.tehuijia)+yearprefmoney+getString(R.string.yuan));

			break;
     case R.id.buy_btn:
    	 // No plan or price is put into this intent.
    	 Intent intent = new Intent(Account_upgradeActivity.this,Account_PaymentActivity.class);
    	 startActivity(intent);
    	 break;
		case R.id.common_iv_logo:
			finish();
			break;
		default:
			break;
		}
	}

}
