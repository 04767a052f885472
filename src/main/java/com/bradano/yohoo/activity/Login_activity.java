/*
 * Shows a login form and a title bar whose right-hand text is turned into a registration entry.
 * Taps reach onclick, which closes the screen, opens Register_activity for a result, or runs
 * Login. Login sends the trimmed user name and password with BaseApplication.session_id as a POST
 * through the application's request queue, keeping a loading dialog open until a reply arrives. A
 * reply accepted by StringRequest.CheckJson sets the "login" flag to true through ShareUtil,
 * returns AppConfig.RequestCode_login to the caller and finishes. When registration comes back,
 * onActivityResult copies the returned user name into the form.
 */
package com.bradano.yohoo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivtiy;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.helper.AppConfig;
import com.bradano.yohoo.helper.StringRequest;
import com.bradano.yohoo.util.MyLog;
import com.bradano.yohoo.util.ShareUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class Login_activity extends BaseActivtiy {

	@ViewInject(id = R.id.common_stv_title)
	TextView common_stv_title_view;

	/**
	 * The "click" attribute of ViewInject sends taps on this view to onclick, and init relabels
	 * the view as the register entry.
	 */
	@ViewInject(click = "onclick", id = R.id.common_righttv)
	TextView common_righttv_view;

	@ViewInject(click = "onclick", id = R.id.common_iv_logo)
	LinearLayout common_iv_logo_view;

	@ViewInject(id = R.id.common_left_picture)
	ImageView common_left_picture_view;

	@ViewInject(click = "onclick", id = R.id.login_btn)
	Button login_btn_view;

	@ViewInject(click = "onclick", id = R.id.register_btn)
	LinearLayout register_btn_view;

	private BaseApplication application;

	private String TAG = "Login";

	@ViewInject(id = R.id.login_username)
	private EditText et_username;

	@ViewInject(id = R.id.login_psd)
	private EditText et_psd;

	@ViewInject(click = "onclick", id = R.id.common_iv_logo)
	private LinearLayout back;

	private ShareUtil shareutil;

	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		init();

	}

	@Override
	public void init() {

		// The shared title bar is repurposed here: the right-hand text becomes a red "register"
		// button and the centre title is hidden, not removed, so the layout keeps its spacing.
		common_righttv_view.setBackgroundResource(R.color.title_red);
		common_righttv_view.setText(R.string.register);
		common_stv_title_view.setVisibility(View.INVISIBLE);

		common_left_picture_view.setVisibility(View.VISIBLE);

		// The cast requires the manifest to declare BaseApplication as the application class, or
		// it throws ClassCastException.
		application = (BaseApplication) getApplicationContext();

		shareutil = new ShareUtil(this);

	}

	@Override
	public void loadData() {

	}

	public void onclick(View v) {

		Intent intent;

		switch (v.getId()) {
		case R.id.common_iv_logo:

			finish();

			break;

		// Both register entries use the same request code, so onActivityResult cannot tell which
		// one was tapped.
		case R.id.common_righttv:

			intent = new Intent(this, Register_activity.class);

			startActivityForResult(intent, AppConfig.RequestCode_register);

			break;

		case R.id.login_btn:

			Login();

			break;

		case R.id.register_btn:

			intent = new Intent(this, Register_activity.class);

			startActivityForResult(intent, AppConfig.RequestCode_register);

			break;

		default:
			break;
		}

	}

	private void Login() {

		// Trimming makes a whitespace-only entry count as empty in the checks below.
		final String usernameStr = et_username.getText().toString().trim();

		final String pwdStr = et_psd.getText().toString().trim();

		if (TextUtils.isEmpty(usernameStr)) {

			showToast(this, getString(R.string.et_username));

		} else if (TextUtils.isEmpty(pwdStr)) {

			showToast(this, getString(R.string.et_password));

		} else {

			// The dialog is kept in a field so that both the success and the error listener can
			// dismiss it.
			dialog = loadingDialog(this, getString(R.string.later));

			dialog.show();

			final String url = "https://app.example/User-do_login.html";

			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					url, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {

							// Only a reply accepted by CheckJson counts as a login. Any other
							// reply just closes the dialog, and the screen and the "login" flag
							// stay as they were.
							if (StringRequest.CheckJson(Login_activity.this,
									response)) {

								MyLog.logResponse(getString(R.string.login)
										+ response);

								StringRequest.showJsonInfo(Login_activity.this,
										response);

								shareutil.SetStatus("login", true);

								// RequestCode_login is passed as the result code, not RESULT_OK,
								// so the caller must compare resultCode against that constant.
								setResult(AppConfig.RequestCode_login);

								finish();
							}

							// This also runs after finish(), which only schedules the activity's
							// teardown, so the dialog is still closed on success.
							dialog.dismiss();

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

							showToast(Login_activity.this,
									getString(R.string.net_error));

							dialog.dismiss();

						}

					}) {

				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {

					Map<String, String> map = new HashMap<String, String>();

					// Main_StartActivity stores this value from the session endpoint at start-up.
					map.put("session_id", BaseApplication.session_id);

					map.put("user_name", usernameStr);

					map.put("password", pwdStr);

					// log a copy with the password masked
					Map<String, String> logMap = new HashMap<String, String>(map);

					logMap.put("password", "******");

					MyLog.LogMap(logMap);

					return map;

				}

			};

			application.addToRequestQueue(stringRequest, TAG);

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// This checks resultCode and not requestCode, so Register_activity has to return
		// RequestCode_register as its result and put a "username" extra.
		if (resultCode == AppConfig.RequestCode_register) {

			et_username.setText(data.getStringExtra("username"));

		}

	}

}
