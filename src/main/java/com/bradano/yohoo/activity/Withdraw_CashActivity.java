/*
 * Shows the bank card a withdrawal will go to and submits a withdrawal request for an amount the
 * user types. On creation, init binds the card views and calls loadData, which fetches the card
 * over Volley and passes it to setData. Choosing another card through BankCard_Activity also ends
 * in setData. setData keeps the card's id in card_id, which postData later sends with the session
 * id and the trimmed amount. A successful submission, or a successful lookup that yields no card,
 * shows a dialog whose button sets result 110 and closes the screen.
 */
package com.bradano.yohoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivtiy;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.bean.Bankcard;
import com.bradano.yohoo.helper.StringRequest;
import com.bradano.yohoo.util.MyLog;
import com.bradano.yohoo.widget.YohooTextDialog;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 提交提现申请界面
 */
public class Withdraw_CashActivity extends BaseActivtiy{

	
	@ViewInject(id = R.id.common_stv_title)
	TextView common_stv_title_view;

	@ViewInject(id = R.id.edit_money)
	EditText edit_money_view;
	
	/**
	 * The click attribute routes taps on this view, the select icon and the next button to
	 * onclick, which switches on the view id.
	 */
	@ViewInject(id = R.id.common_iv_logo, click = "onclick")
	LinearLayout common_iv_logo_view;

	@ViewInject(id = R.id.img_select, click = "onclick")
	ImageView img_select_view;

	@ViewInject(id = R.id.next_btn, click = "onclick")
	Button next_btn_view;

	private TextView name, cardnum, bankname, openbank, cardtype_view;
	private BaseApplication application;
	private Bankcard bankcard;
	/**
	 * Id of the card last passed to setData, overwritten on each call; getParams sends it when the
	 * withdrawal is posted.
	 */
	private String card_id;
	private String TAG = "Withdraw_CashActivity";
	/**
	 * Shared by both dialogs, since their listeners dismiss through this field rather than a
	 * local.
	 */
	private YohooTextDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_cash);
		init();
	}

	@Override
	public void init() {
		
		application = (BaseApplication) getApplication();
		common_stv_title_view.setText(R.string.withdraw);
		
		name = (TextView) findViewById(R.id.name);
		cardtype_view = (TextView) findViewById(R.id.cardtype);
		cardnum = (TextView) findViewById(R.id.cardnum);
		bankname = (TextView) findViewById(R.id.bankname);
		openbank = (TextView) findViewById(R.id.openbank);

		loadData();
	}

	/**
	 * 设置银行卡数据
	 * 
	 * @param bankcard
	 */
	public void setData(Bankcard bankcard) {

		// A null field yields empty text instead of a bare label such as 户名：.
		name.setText(bankcard.getName() == null ? ""
				: "户名：" + bankcard.getName());

		String cardtype = "";
		// Type "1" shows 储蓄卡, any other non-null type shows 信用卡, and a null type leaves the text
		// empty.
		if (bankcard.getCardtype() != null) {
			if (bankcard.getCardtype().equals("1")) {
				cardtype = "储蓄卡";
			} else {
				cardtype = "信用卡";
			}
		}
		cardtype_view.setText(cardtype); 

		
		cardnum.setText(bankcard.getCardnum() == null ? ""
				: "卡号：" + bankcard.getCardnum());

		bankname.setText(bankcard.getBankname() == null ? "" : bankcard
				.getBankname());

		openbank.setText(bankcard.getOpenbank() == null ? ""
				: bankcard.getOpenbank());
		
		card_id = bankcard.getCard_id();

	}

	/**
	 * 加载提现银行卡数据
	 */
	@Override
	public void loadData() {

		// The session id travels as a query parameter here, whereas postData sends it as a form
		// field.
		String url = "https://shop.example/User-withdraw.html?session_id="
				+ BaseApplication.session_id;

		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// An empty reply is dropped without any message to the user.
						if (response != null && response.length() > 0) {
							MyLog.logResponse("我的银行卡：" + response);

							try {
								String status = new JSONObject(response)
										.getString("status");

								String info = new JSONObject(response)
										.getString("info");

								// On status "1", info is an object whose card entry is a JSON
								// string that Gson parses into a Bankcard. On any other status,
								// info is the text shown in the toast.
								if (status.equals("1")) {
									String card = new JSONObject(response)
											.getJSONObject("info")
											.getString("card");

									Gson gson = new Gson();
									Bankcard bankcard = gson.fromJson(card,
											new TypeToken<Bankcard>() {
											}.getType());

									// A null result from Gson is treated as the user having no
									// bound card.
									if(bankcard != null){
									setData(bankcard);
									}else{
										//用户未绑定银行卡,提示绑定
										ShowNoCardDialog();
									}

								} else {
									Toast.makeText(Withdraw_CashActivity.this,
											info, Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								// Malformed JSON is only printed, so the card views keep their
								// previous text.
								e.printStackTrace();
							}

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(Withdraw_CashActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
					}
				});

		application.addToRequestQueue(request,TAG);

	}

	/**
	 * 检查输入金额
	 */
	public void checkAndPostData() {

		// Only an empty or all-blank amount is stopped here. Any other text, numeric or not, is
		// sent as typed after trimming.
		if (edit_money_view.getText().toString().trim().equals("")) {
			Toast.makeText(this, R.string.please_input_money,
					Toast.LENGTH_SHORT).show();
		} else {
			postData();
		}
	}

	/**
	 * POST提交提现申请
	 */
	public void postData() {

		String url = "https://shop.example/User-application.html";

		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (response != null && response.length() > 0) {
							try {
								String info = new JSONObject(response)
										.getString("info");

								String status = new JSONObject(response)
										.getString("status");

								// Status "1" means the application was accepted; any other status
								// shows the server's info text.
								if (status.equals("1")) {
									showdialog();

								} else {
									Toast.makeText(Withdraw_CashActivity.this,
											info, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(Withdraw_CashActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
				}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("session_id", BaseApplication.session_id);
				map.put("card_id", card_id);
				map.put("money", edit_money_view.getText().toString().trim());
				return map;
			}

		};

		application.addToRequestQueue(request,TAG);

	}

	public void onclick(View v) {

		switch (v.getId()) {

		case R.id.img_select:
			Intent intent = new Intent(this, BankCard_Activity.class);
			intent.putExtra("class", "Withdraw_CashActivity");
			// Request code 20 is sent, but onActivityResult checks only the result code.
			startActivityForResult(intent, 20);
			break;

		case R.id.next_btn:
			checkAndPostData();
			break;

		case R.id.common_iv_logo:
			Withdraw_CashActivity.this.finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 20 carries the chosen card as a Serializable extra under the key "Bankcark".
		// It then goes through setData, replacing card_id just like a loaded card.
		if (resultCode == 20) {
			bankcard = (Bankcard) data.getSerializableExtra("Bankcark");

			setData(bankcard);
		}
	}

	public void showdialog(){
		
		dialog = new YohooTextDialog(Withdraw_CashActivity.this,
				new YohooTextDialog.ModityTextListener() {

					@Override
					public void onClick(String data) {
						dialog.dismiss();
						// Both dialogs return 110 before finishing, so the caller gets the same
						// code whether a withdrawal was submitted or no card exists.
						setResult(110);
						Withdraw_CashActivity.this.finish();
					}
				}, getString(R.string.apply_submit),
				getString(R.string.back), "",false);
		dialog.show();
	}
	
	/**
	 * Shown when the card lookup succeeds but holds no card; its only action leaves the screen, so
	 * no amount can be posted.
	 */
	private void ShowNoCardDialog(){
		
		dialog = new YohooTextDialog(Withdraw_CashActivity.this,
				new YohooTextDialog.ModityTextListener() {

					@Override
					public void onClick(String data) {
						dialog.dismiss();
						setResult(110);
						Withdraw_CashActivity.this.finish();
					}
				}, "老板,您还未添加银行卡",
				getString(R.string.back), "",false);
		dialog.show();
	}
	
}
