/*
 * Lets the user edit their personal signature and save it to the server. init takes user_name and
 * signature from the launching intent and puts the signature in the edit box. Tapping the
 * right-hand text posts the session id, user name and trimmed signature to the info-update
 * endpoint. The server's info message is shown as a toast, and a status of "1" sets result code 20
 * and closes the screen.
 */
package com.bradano.yohoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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

public class Modify_PersonSignatureActivity extends BaseActivtiy {

	@ViewInject(id = R.id.common_stv_title)
	TextView common_stv_title_view;

	@ViewInject(id = R.id.common_righttv, click = "onclick")
	TextView common_righttv_view;

	@ViewInject(id = R.id.edit_signature)
	TextView edit_signature_view;

	@ViewInject(click = "onclick", id = R.id.common_left_icon)
	private ImageView common_left_icon_view;

	private String username;

	private String signature;// 签名

	private BaseApplication application;

	private String TAG = "Account_manageActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_penson_signature);

		init();

	}

	@Override
	public void init() {
		application = (BaseApplication) getApplicationContext();

		Intent intent = getIntent();
		// The casts assume the caller stored both extras as String values.
		username = (String) intent.getCharSequenceExtra("user_name");
		signature = (String) intent.getCharSequenceExtra("signature");

		// 设置标题
		common_stv_title_view.setText(R.string.modify_person_signature);
		// The zero colour is fully transparent, so only the text of the right-hand button shows.
		common_righttv_view.setBackgroundColor(0x00000000);
		common_righttv_view.setText(R.string.complete);
		
		edit_signature_view.setText(signature);
		
		// setTextSize with a single float uses scaled sp units.
		common_righttv_view.setTextSize(18);
		
	}

	@Override
	public void loadData() {

	}

	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.common_left_icon:
			finish();
			break;
		case R.id.common_righttv:
			update_signature();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改签名
	 */
	public void update_signature() {

		// onDialogStart opens the progress dialog, and both the success and error listeners close
		// it with onDialogEnd.
		onDialogStart();
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://app-server.example/User-infoupdate.html", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						onDialogEnd();
						MyLog.logResponse(getString(R.string.youhou_event) + response);

						// The response is parsed only after StringRequest.CheckJson accepts it.
						if (StringRequest.CheckJson(
								Modify_PersonSignatureActivity.this, response)) {
							MyLog.logResponse(getString(R.string.youhou_event)
									+ response);
							if (response != null && response.length() > 0) {

								JsonObject jsonObject = new JsonParser()
										.parse(response).getAsJsonObject();

								// If getAsString returns null, the toast text falls back to an
								// empty string.
								String info = jsonObject.get("info")
										.getAsString() == null ? ""
										: jsonObject.get("info").getAsString();

								Toast.makeText(
										Modify_PersonSignatureActivity.this,
										info, Toast.LENGTH_SHORT).show();

								String status = jsonObject.get("status")
										.getAsString();

								// Only the string status "1" counts as success. Any other status
								// leaves the screen open after showing the toast.
								if (status.equals("1")) {
									setResult(20);
									finish();
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						onDialogEnd();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls getParams when it builds the POST body, so the signature is read
				// from the edit box at send time, not when the request is created.
				Map<String, String> map = new HashMap<String, String>();

				map.put("session_id", BaseApplication.session_id);
				map.put("user_name", username);
				map.put("signature", edit_signature_view.getText().toString()
						.trim());

				return map;
			}
		};
		// The request is queued under TAG.
		application.addToRequestQueue(stringRequest, TAG);

	}
}
