/*
 * Lists the session's bank cards and lets the user add, edit or delete one, or pick one when
 * opened from the withdrawal screen. loadData posts the session id, parses the card array from the
 * reply into the shared list, and creates the adapter on the first reply. deleteItem and the edit
 * screen both end in a new loadData call, so the list is fetched again rather than patched. The
 * "class" extra read in init decides the mode: in pick mode a tapped card goes back to the caller
 * with result code 20, and otherwise it opens the editor.
 */
package com.bradano.yohoo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradano.yohoo.R;
import com.bradano.yohoo.adapter.BankCard_Adapter;
import com.bradano.yohoo.base.BaseActivtiy;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.bean.Bankcard;
import com.bradano.yohoo.helper.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCard_Activity extends BaseActivtiy {

	@ViewInject(id = R.id.bankcard_list)
	ListView bankcard_list_view;
	@ViewInject(id = R.id.common_stv_title, click = "onclick")
	TextView topTitle;
	@ViewInject(id = R.id.common_iv_logo, click = "onclick")
	LinearLayout common_iv_logo_view;
	@ViewInject(id = R.id.common_righttv, click = "onclick")
	TextView common_righttv_view;
	/**
	 * Volley tag under which every request from this screen is queued.
	 */
	String TAG = "BankCard_Activity";
	BankCard_Adapter adapter;
	BaseApplication application;
	List<Bankcard> list;
	/**
	 * Holds the freshly parsed reply; its items are copied into list, which is the list actually
	 * shown.
	 */
	List<Bankcard> list1;
	String this_class;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcard);
		init();
	}

	@Override
	public void init() {
		application = (BaseApplication) getApplication();
		// Null when the caller gave no "class" extra; the checks below also treat the literal text
		// "null" as absent.
		this_class = getIntent().getStringExtra("class");
		topTitle.setText("银行卡");
		// the edit button is only offered when not picking a card for a withdrawal
		if(this_class==null||this_class.equals("null")||!this_class.equals("Withdraw_CashActivity")){
			common_righttv_view.setBackgroundColor(Color.TRANSPARENT);
			common_righttv_view.setText(R.string.edit);
			common_righttv_view.setTextSize(18);
		}
		
		View v = LayoutInflater.from(this)
				.inflate(R.layout.bankcard_footview, null);
		v.findViewById(R.id.linlayout_add_bankcard_btn).setOnClickListener(
				addListen);
		// Added as a non-selectable footer, so the add row never fires onItemlistener, and with no
		// header a click position is a valid index into list.
		bankcard_list_view.addFooterView(v, null, false);
		list = new ArrayList<Bankcard>();
		loadData();
		
		
	}

	@Override
	public void loadData() {
		// Posts the session id as a form field; the reply is JSON with a "status" string and an
		// "info" field that holds the card array on "1" and a message otherwise.
		StringRequest request = new StringRequest(Method.POST,
				"http://api.shop.example/User-cartlist.html",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (response != null && response.length() > 0) {
							try {
								String status = new JSONObject(response)
										.getString("status");
								String info = new JSONObject(response)
										.getString("info");
								if (status.equals("1")) {
									// getString returns the array's JSON text, which Gson turns
									// into the card list; for example, an info of two cards gives
									// list1 of size 2.
									list1 = new Gson().fromJson(info,
											new TypeToken<List<Bankcard>>() {
											}.getType());
									// Cleared and refilled in place so the list object handed to
									// the adapter is the one that changes; notifyDataSetChanged
									// then redraws it.
									list.clear();
									list.addAll(list1);
									// The adapter is built on the first reply only, in either
									// branch, so after a failed load the edit toggle still has an
									// empty adapter to work on; later reloads only refresh it.
									if (adapter == null) {
										adapter = new BankCard_Adapter(
												BankCard_Activity.this, list,
												new BankCard_Adapter.DeleteListener() {

													@Override
													public void deleteClick(int postion) {
														deleteItem(postion);
													}
												});
										bankcard_list_view.setAdapter(adapter);
										bankcard_list_view.setOnItemClickListener(onItemlistener);
									}
									adapter.notifyDataSetChanged();
								} else {
									if (adapter == null) {
										adapter = new BankCard_Adapter(
												BankCard_Activity.this, list,
												new BankCard_Adapter.DeleteListener() {

													@Override
													public void deleteClick(int postion) {
														deleteItem(postion);
													}
												});
										bankcard_list_view.setAdapter(adapter);
										bankcard_list_view.setOnItemClickListener(onItemlistener);
									}
									adapter.notifyDataSetChanged();
									// On any other status the list keeps its previous contents and
									// info is shown as the server's message.
									Toast.makeText(BankCard_Activity.this,
											info, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								// Malformed JSON is only logged; the list and adapter stay as they
								// were.
								e.printStackTrace();
							}

						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(BankCard_Activity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("session_id", BaseApplication.session_id);
				return map;
			}
		};
		application.addToRequestQueue(request, TAG);
	}

	/**
	 * The card id is looked up at once from list, so postion must index the list as currently
	 * shown.
	 */
	private void deleteItem(int postion) {
		// Session id and card id travel in the query string of a GET, unlike the form body used by
		// loadData.
		String url = "http://api.shop.example/User-delcard.html?session_id="
				+ BaseApplication.session_id + "&card_id="
				+ list.get(postion).getCard_id();
		StringRequest request = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (response != null && response.length() > 0) {
							try {
								String status = new JSONObject(response)
										.getString("status");
								String info = new JSONObject(response)
										.getString("info");
								// The server's message is shown whatever the status; only "1"
								// triggers a full reload from the server.
								Toast.makeText(BankCard_Activity.this, info,
										Toast.LENGTH_SHORT).show();
								if (status.equals("1")) {
									loadData();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(BankCard_Activity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
					}
				});
		application.addToRequestQueue(request, TAG);
	}

	/**
	 * Bound to the title views through the click attribute of their ViewInject annotations.
	 */
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.common_iv_logo:
			finish();
			break;
		case R.id.common_righttv:
			// Before the first reply there is no adapter, so the edit toggle does nothing.
			if (adapter == null) {
				break;
			}
			// Flips the adapter's isShow flag and swaps the button text between edit and cancel;
			// notifyDataSetChanged makes the rows redraw in the new mode.
			if (adapter.getisShow()) {
				adapter.setisShow(false);
				
				common_righttv_view.setText(R.string.edit);
			} else {
				adapter.setisShow(true);
				
				common_righttv_view.setText(R.string.cancel);
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	public View.OnClickListener addListen = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(BankCard_Activity.this,
					Add_BankCardActivity.class);
			// Request code 200 is not checked on return; onActivityResult reacts to the result
			// code only.
			startActivityForResult(intent, 200);
		}
	};
	
	public AdapterView.OnItemClickListener onItemlistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Same test as in init, inverted: true only when opened with "Withdraw_CashActivity"
			// as the class extra.
			if (this_class != null && !this_class.equals("null")&&this_class.equals("Withdraw_CashActivity")) {
				// The intent only carries the chosen card back under the key "Bankcark", together
				// with result code 20.
				Intent intent = new Intent(BankCard_Activity.this, Edit_BankCard_Activity.class);
				intent.putExtra("Bankcark", list.get(position));
				setResult(20, intent);
				finish();
			}else{
				Intent intent = new Intent(BankCard_Activity.this, Edit_BankCard_Activity.class);
				intent.putExtra("Bankcark", list.get(position));
				// Edit_BankCard_Activity reads the card from the same "Bankcark" key and sets
				// result 20 after a successful save.
				startActivityForResult(intent, 200);
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whenever a child returns 20, whatever the request code, so a saved edit or any
		// add screen that returns 20 refreshes the list.
		if (resultCode == 20) {
			loadData();
		}
	}
}
