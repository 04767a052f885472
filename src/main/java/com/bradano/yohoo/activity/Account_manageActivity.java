/*
 * Shows and edits the signed-in user's profile: name, signature and avatar. The values arrive as
 * intent extras, and init fetches them from the server through loadData only when all three extras
 * are absent. Tapping the nickname row opens a dialog, and its text is posted together with the
 * current signature to the update endpoint. The avatar and signature rows start other screens for
 * a result. Result code 20 marks a profile change: it triggers a reload here and is passed on to
 * the caller with setResult(20).
 */
package com.bradano.yohoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.bradano.yohoo.helper.HttpUtil;
import com.bradano.yohoo.helper.StringRequest;
import com.bradano.yohoo.util.MyLog;
import com.bradano.yohoo.widget.YohooEditNicknameDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class Account_manageActivity extends BaseActivtiy {
	@ViewInject(click = "onclick", id = R.id.common_left_icon) private ImageView common_left_icon_view;
	@ViewInject(click = "onclick", id = R.id.head_linelayout) private LinearLayout head_linelayout_view;
	@ViewInject(id = R.id.me_head_img) private ImageView me_head_img_view;
	@ViewInject(id = R.id.me_head_img) private ImageView me_head_img;
	@ViewInject(id = R.id.user_name) private TextView user_name_view;
	@ViewInject(id = R.id.signature) private TextView signature_view;
	@ViewInject(click = "onclick", id = R.id.nick_name_relalayout) private RelativeLayout nick_name_relalayout_view;
	@ViewInject(click = "onclick", id = R.id.signature_relalayout) private RelativeLayout signature_relalayout_view;
	@ViewInject(id = R.id.common_stv_title)
	TextView common_stv_title_view;
	/**
	 * These profile values are shared by init, the server response, the extras sent to child
	 * screens and the update request; each stays null when its extra is missing.
	 */
	private String signature;
	private String username;
	private BaseApplication application;
	private String TAG = "Account_manageActivity";
	private String head_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_manage);
		init();

	}

	@Override
	public void init() {
		application = (BaseApplication) getApplicationContext();
		Intent intent = getIntent();
		common_stv_title_view.setText(R.string.account_manage);
		username = (String) intent.getCharSequenceExtra("user_name");
		signature = (String) intent.getCharSequenceExtra("signature");
		head_url = (String) intent.getCharSequenceExtra("avator");
		user_name_view.setText(username == null ? "" : username);
		signature_view.setText(signature == null ? "" : signature);
		// The avatar extra is appended to the server root, so it is treated as a path on that host
		// rather than a full URL.
		ImageLoader.getInstance().displayImage(
				"http://api.example/" + head_url, me_head_img,
				BaseApplication.options);
		// A partial set of extras, for example only a name, skips the fetch and leaves the other
		// views blank.
		if (username == null && signature == null && head_url == null) {
			loadData();
		}

	}

	@Override
	public void loadData() {
		String url = "http://api.example/User-userinfo.html";
		// HttpUtil runs the request tagged with TAG and passes the body to Result; a null result
		// returns before any parsing.
		HttpUtil.RequestGet(url, application, TAG,
				new HttpUtil.GetResultListner() {
					@Override
					public void Result(String result) {
						MyLog.logResponse("个人信息:" + result);
						if (result == null) {
							return;
						}
						try {
							// Only status "1" updates the screen; any other status leaves the
							// current values. Each field re-parses the whole response string.
							if (new JSONObject(result).getString("status")
									.equals("1")) {
								username = new JSONObject(result).getJSONObject(
										"info").getString("user_name");
								signature = new JSONObject(result)
										.getJSONObject("info").getString(
												"signature");
								head_url = new JSONObject(result)
										.getJSONObject("info").getString(
												"avator");
								user_name_view.setText(username == null ? ""
										: username);
								signature_view.setText(signature == null ? ""
										: signature);

								ImageLoader.getInstance().displayImage(
										"http://api.example/"
												+ head_url, me_head_img,
										BaseApplication.options);
							}

						} catch (JSONException e) {
							// A missing key aborts here after any earlier fields were already
							// assigned, but before any view is changed.
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Child screens return 20 after a successful change. The profile is reloaded, and 20 is
		// forwarded so the screen that opened this one can refresh too.
		if (resultCode == 20) {
			loadData();
			setResult(20);
		}
	}

	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.common_left_icon:
			finish();
			break;

		case R.id.head_linelayout:
			// This and the signature screen both use request code 200, but onActivityResult checks
			// only the result code, so either one triggers the same reload.
			Intent intent = new Intent(this, Me_photoActivity.class);
			intent.putExtra("avator", head_url);
			startActivityForResult(intent, 200);
			break;

		case R.id.nick_name_relalayout:
			show_nickname_dialog();
			break;

		case R.id.signature_relalayout:
			Intent intent2 = new Intent(Account_manageActivity.this,
					Modify_PersonSignatureActivity.class);
			intent2.putExtra("user_name", username);
			intent2.putExtra("signature", signature);
			startActivityForResult(intent2, 200);
			break;
		default:
			break;
		}

	}

	/**
	 * The confirmed text replaces username before modify_nickname runs, so getParams sends the new
	 * value.
	 */
	private void show_nickname_dialog() {
		YohooEditNicknameDialog diaglog = new YohooEditNicknameDialog(this,
				new YohooEditNicknameDialog.ModityTextListener() {

					@Override
					public void onClick(String data) {
						username = data;
						modify_nickname();
					}
				}, "", "", true);
		diaglog.show();
	}

	private void modify_nickname() {
		// Shows the base class's progress dialog; the success and error listeners both call
		// onDialogEnd first, so it closes whether the request succeeds or fails.
		onDialogStart();
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://api.example/User-infoupdate.html",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						onDialogEnd();
						MyLog.logResponse(getString(R.string.youhou_event)
								+ response);
						// Once CheckJson accepts the response, the server's info message is shown
						// as a toast whatever the status.
						if (StringRequest.CheckJson(Account_manageActivity.this,response)) {
							MyLog.logResponse(getString(R.string.youhou_event)
									+ response);
							if (response != null && response.length() > 0) {
								JsonObject jsonObject = new JsonParser()
										.parse(response).getAsJsonObject();
								Toast.makeText(
										Account_manageActivity.this,
										jsonObject.get("info").getAsString() == null ? ""
												: jsonObject.get("info")
														.getAsString(),
										Toast.LENGTH_SHORT).show();
								// Only status "1" updates the visible name and sets result 20, so
								// the opening screen reloads.
								if (jsonObject.get("status").getAsString()
										.equals("1")) {
									user_name_view
											.setText(username == null ? ""
													: username);
									setResult(20);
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
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("session_id", BaseApplication.session_id);
				map.put("user_name", username);
				map.put("signature", signature);
				return map;
			};
		};
		// Tagging with TAG groups this request with the screen's other requests in the application
		// queue.
		application.addToRequestQueue(stringRequest, TAG);
	}
}
