/*
 * Shows one event's HTML detail and lets the user enroll with name, phone and company. init reads
 * article_id from the launching intent and calls loadData, which GETs the detail with that id and
 * the session id and renders info.content in the WebView. Tapping submit checks the session first.
 * activity_registration then checks the three fields, and post_activity_registration POSTs them
 * with the id, showing the server's info text as a toast.
 */
package com.bradano.yohoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivtiy;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.helper.StringRequest;
import com.bradano.yohoo.util.MyLog;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/*
 * @explain 活动报名
 */

public class Youhou_EventErollActivity extends BaseActivtiy {
	@ViewInject(click = "onclick", id = R.id.common_iv_logo)
	LinearLayout common_iv_logo_view;
	@ViewInject(id = R.id.common_stv_title)
	TextView common_stv_title_view;
	@ViewInject(id = R.id.text_detail)
	WebView text_detail_view;

	@ViewInject(id = R.id.name)
	EditText name_view;
	@ViewInject(id = R.id.phone)
	EditText phone_view;
	@ViewInject(id = R.id.company)
	EditText company_view;
	@ViewInject(click = "onclick", id = R.id.submit)
	Button submit_view;
	private BaseApplication application;
	/**
	 * Article id from the intent extra; used both in the detail URL and as the id parameter of the
	 * enrollment post.
	 */
	String id;
	Intent intent;
	private String TAG = "Youhou_EventErollActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_enroll);
		init();
	}

	@Override
	public void init() {
		common_stv_title_view.setText(R.string.youhou_event);
		application = (BaseApplication) getApplicationContext();
		// id is read before loadData so the detail URL carries it.
		intent = getIntent();
		id = intent.getStringExtra("article_id");
		loadData();
	}

	@Override
	public void loadData() {
		// Parameters go straight into the query string here, unlike the enrollment post, which
		// sends them as form parameters from getParams.
		String url = "http://app.example/User-activitydetail.html?id="
				+ id
				+ "&session_id="
				+ BaseApplication.session_id;
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						MyLog.logResponse(getString(R.string.youhou_event)
								+ response);
						if (StringRequest.CheckJson(Youhou_EventErollActivity.this,
								response)) {
							MyLog.logResponse(getString(R.string.youhou_event)
									+ response);
							if (response != null && response.length() > 0) {
								JsonObject asJsonObject = new JsonParser()
										.parse(response).getAsJsonObject();
								// Only status "1" fills the page; other replies leave the WebView
								// as it was.
								if (asJsonObject.get("status").getAsString()
										.equals("1")) {
									
									MyLog.logResponse("---settext"+
									(asJsonObject.get("info").getAsJsonObject()
											.get("content").getAsString()==null?"":asJsonObject.get("info").getAsJsonObject()
											.get("content").getAsString()));
									// A null base URL with text/html and UTF-8 renders the
									// returned HTML string directly rather than loading a page by
									// address.
									text_detail_view.loadDataWithBaseURL(null, asJsonObject.get("info").getAsJsonObject()
											.get("content").getAsString()==null?"":asJsonObject.get("info").getAsJsonObject()
											.get("content").getAsString(), "text/html", "UTF-8", null);
									
								}
							}
						}

					}
				}, new Response.ErrorListener() {

					// On a failed request the page is left as it is and no message is shown.
					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				}) {
		};
		application.addToRequestQueue(stringRequest, TAG);
	}

	public void post_activity_registration() {
		String url = "http://app.example/User-activityreg.html";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						MyLog.logResponse(getString(R.string.youhou_event)
								+ response);
						if (StringRequest.CheckJson(Youhou_EventErollActivity.this,
								response)) {
							MyLog.logResponse(getString(R.string.youhou_event)
									+ response);
							if (response != null && response.length() > 0) {
								JsonObject asJsonObject = new JsonParser()
										.parse(response).getAsJsonObject();

								// Shows the server's info text whatever the status, so success and
								// failure messages both reach the user through this toast.
								Toast.makeText(Youhou_EventErollActivity.this,
										(asJsonObject.get("info").getAsString()==null?"":asJsonObject.get("info").getAsString()), Toast.LENGTH_SHORT).show();
							}

						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley reads these parameters when it builds the request body, so the three
				// fields are read and trimmed at send time.
				Map<String, String> params = new HashMap<String, String>();
				params.put("session_id", BaseApplication.session_id);
				
				params.put("id", id);
				params.put("name", name_view.getText().toString().trim());
				params.put("phone", phone_view.getText().toString().trim());
				params.put("company", company_view.getText().toString().trim());
				return params;
			}
		};
		application.addToRequestQueue(stringRequest, TAG);
	}

	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Only a null session id counts as logged out here; the field checks come after it.
			if (BaseApplication.session_id==null) {
				showToast(this, getString(R.string.please_login));
			}else{
				activity_registration();
			}
			
			break;
		case R.id.common_iv_logo:
			finish();
			break;
		}
	}

	/**
	 * 报名
	 */
	public void activity_registration() {
		// Fields are checked in the order name, phone, company; the first empty one gets its own
		// toast and nothing is sent, so one tap shows at most one message.
		if (name_view.getText().toString().trim().equals("")) {
			Toast.makeText(Youhou_EventErollActivity.this, "请输入姓名",
					Toast.LENGTH_SHORT).show();
		} else if (phone_view.getText().toString().trim().equals("")) {
			Toast.makeText(Youhou_EventErollActivity.this, "请输入手机号",
					Toast.LENGTH_SHORT).show();
		} else if (company_view.getText().toString().trim().equals("")) {
			Toast.makeText(Youhou_EventErollActivity.this, "请输入公司名",
					Toast.LENGTH_SHORT).show();
		} else {
			post_activity_registration();
		}
	}
}
