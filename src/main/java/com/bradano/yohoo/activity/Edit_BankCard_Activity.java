/*
 * Edits an existing bank card: init fills the form from the card passed in under "Bankcark", and
 * the user may then change the fields, the card type and the agreement tick. checkDataAndPost
 * validates the form before editBank posts every field with the card id and session id. On a "1"
 * status the screen sets result 20, which makes BankCard_Activity reload its list once the user
 * returns; the screen itself stays open.
 */
package com.bradano.yohoo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivtiy;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.bean.Bankcard;
import com.bradano.yohoo.helper.StringRequest;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class Edit_BankCard_Activity extends BaseActivtiy {

	@ViewInject(id = R.id.edit_yhmc)
	EditText edit_yhmc_view;
	@ViewInject(id = R.id.edit_yhzhh)
	EditText edit_yhzhh_view;
	@ViewInject(id = R.id.edit_zhhm)
	EditText edit_zhhm_view;
	@ViewInject(id = R.id.edit_khhmc)
	EditText edit_khhmc_view;
	@ViewInject(id = R.id.common_stv_title)
	TextView common_stv_title_view;
	@ViewInject(id = R.id.common_iv_logo, click = "onclick")
	LinearLayout common_iv_logo_view;
	@ViewInject(id = R.id.img_xyk)
	ImageView img_xyk_view;
	@ViewInject(id = R.id.img_cxk)
	ImageView img_cxk_view;
	@ViewInject(id = R.id.img_xieyi)
	ImageView img_xieyi_view;
	@ViewInject(id = R.id.linelayout_chuxuka, click = "onclick")
	LinearLayout linelayout_chuxuka_view;
	@ViewInject(id = R.id.linelayout_xinyongka, click = "onclick")
	LinearLayout linelayout_xinyongka_view;
	@ViewInject(id = R.id.linelayout_xieyi, click = "onclick")
	LinearLayout linelayout_xieyi_view;
	@ViewInject(id = R.id.ok_btn, click = "onclick")
	Button ok_btn_view;

	String TAG = "Edit_BankCard_Activity";
	BaseApplication application;
	private boolean agree = false;// 同意银行合作协议
	/**
	 * Either "1" or "2"; init overwrites it from the passed card, and the two type rows in onclick
	 * switch it.
	 */
	private String cardtype = "1";
	Bankcard bankcard;
	private String card_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bankcard);
		// Required: init reads the card and its card type without a null check, so the screen must
		// be started with a Bankcard under this key.
		bankcard = (Bankcard) getIntent().getSerializableExtra("Bankcark");
		init();
	}

	@Override
	public void init() {
		common_stv_title_view.setText(R.string.bank_card);
		application = (BaseApplication) getApplication();
		
		edit_yhmc_view.setText(bankcard.getBankname() == null ? "" : bankcard
				.getBankname());
		edit_yhzhh_view.setText(bankcard.getCardnum() == null ? "" : bankcard
				.getCardnum());
		// A null card id is sent as an empty string rather than omitted.
		card_id = bankcard.getCard_id()==null?"":bankcard.getCard_id();
		// Any card type other than "1" is shown and stored as "2"; getCardtype must be non-null.
		if(bankcard.getCardtype().equals("1")){
			img_cxk_view.setImageResource(R.drawable.circle_red);
			img_xyk_view.setImageResource(R.drawable.circle_gray);
			cardtype = "1";
		}else{
			img_xyk_view.setImageResource(R.drawable.circle_red);
			img_cxk_view.setImageResource(R.drawable.circle_gray);
			cardtype = "2";
		}
		edit_zhhm_view.setText(bankcard.getName()==null?"":bankcard.getName());
		edit_khhmc_view.setText(bankcard.getOpenbank()==null?"":bankcard.getOpenbank());
	}

	@Override
	public void loadData() {

	}

	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.linelayout_chuxuka:
			cardtype = "1";
			img_cxk_view.setImageResource(R.drawable.circle_red);
			img_xyk_view.setImageResource(R.drawable.circle_gray);
			break;
		case R.id.linelayout_xinyongka:
			cardtype = "2";
			img_xyk_view.setImageResource(R.drawable.circle_red);
			img_cxk_view.setImageResource(R.drawable.circle_gray);
			break;
		case R.id.linelayout_xieyi:
			// agree starts false on every open, so the agreement must be ticked again even for an
			// existing card; each tap toggles it and its checkbox image.
			if (agree) {
				agree = false;
				img_xieyi_view
						.setImageResource(R.drawable.squre_gray_uncheck1);
			} else {
				agree = true;
				img_xieyi_view.setImageResource(R.drawable.squre_red_ok_2);
			}
			break;
		case R.id.ok_btn:
			checkDataAndPost();
			break;
		case R.id.common_iv_logo:
			finish();
			break;
		default:
			break;
		}
	}

	private void checkDataAndPost() {
		// Checks run in form order and stop at the first failure, whose toast names it; fields are
		// trimmed, so input of only spaces counts as empty, and the request is sent only when all
		// four fields are filled and agree is true.
		if (edit_yhmc_view.getText().toString().trim().equals("")) {
			Toast.makeText(this, R.string.bankname_cant_null,
					Toast.LENGTH_SHORT).show();
		} else if (edit_yhzhh_view.getText().toString().trim().equals("")) {
			Toast.makeText(this, R.string.cardnum_cant_null, Toast.LENGTH_SHORT)
					.show();
		} else if (edit_zhhm_view.getText().toString().trim().equals("")) {
			Toast.makeText(this, R.string.name_cant_null, Toast.LENGTH_SHORT)
					.show();
		} else if (edit_khhmc_view.getText().toString().trim().equals("")) {
			Toast.makeText(this, R.string.openbank_cant_null, Toast.LENGTH_SHORT)
					.show();
		} else if (agree == false) {
			Toast.makeText(this, R.string.please_agree, Toast.LENGTH_SHORT)
					.show();
		} else {
			editBank();
		}
	}

	private void editBank() {
		// Unlike the list and delete calls this one goes over https; the reply carries "status"
		// and a message in "info".
		StringRequest request = new StringRequest(Method.POST,
				"https://api.shop.example/User-editcard.html",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (response != null && response.length() > 0) {
							try {
								String info = new JSONObject(response)
										.getString("info");
								String status = new JSONObject(response).getString("status");
								if(status.equals("1")){
									// Result 20 is only recorded here; it reaches
									// BankCard_Activity when this screen finishes.
									setResult(20);
								}
								// The server's message is shown for both success and failure.
								Toast.makeText(Edit_BankCard_Activity.this, info, Toast.LENGTH_SHORT)
										.show();
							} catch (JSONException e) {
								// A reply that is not JSON is only logged, and no result is set.
								e.printStackTrace();
							}

						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(Edit_BankCard_Activity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("session_id", BaseApplication.session_id);
				// card_id names the card the server updates; the other values are read from the
				// form, trimmed, when the parameters are built.
				map.put("card_id", card_id);
				map.put("bankname", edit_yhmc_view.getText()
						.toString().trim());// 银行名称
				map.put("cardnum", edit_yhzhh_view.getText().toString()
						.trim());// 银行帐号
				map.put("cardtype", cardtype);// 银行卡类型
				map.put("name", edit_zhhm_view.getText()
						.toString().trim());// 账号名字
				map.put("openbank", edit_khhmc_view.getText()
						.toString().trim());// 开户行名称
				return map;
			}
		};
		application.addToRequestQueue(request, TAG);
	}
}
