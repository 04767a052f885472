/*
 * Collects phone, password, confirmation, verification code and an optional referrer, then checks
 * them locally in a fixed order. Only after every check passes does it post the values, with the
 * app-wide session id, through the application's request queue. The agreement row toggles a flag
 * that gates submission. When the server reply passes CheckJson, the activity returns the phone
 * number to its caller under the registration result code and closes. On a network error it shows
 * a toast and stays open.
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
import com.bradano.yohoo.util.AbStrUtil;
import com.bradano.yohoo.util.MyLog;
import com.bradano.yohoo.widget.YohooTextDialog;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class Register_activity extends BaseActivtiy implements
		YohooTextDialog.ModityTextListener {

	/** 标题 */
	@ViewInject(id = R.id.common_righttv, click = "onclick")
	TextView common_righttv;// 右上角的登陆
	/** 标题 */
	@ViewInject(id = R.id.common_stv_title)
	TextView common_stv_title;// 标题 更多
	/** 标题 */
	@ViewInject(id = R.id.common_left_picture)
	ImageView common_left_picture;// 左上角的图片
	@ViewInject(id = R.id.common_iv_logo, click = "onclick")
	private LinearLayout back;// 返回箭头
	
	@ViewInject(id = R.id.register_phone)
	private EditText et_phone;// 手机号
	@ViewInject(id = R.id.register_password)
	private EditText et_psd;//密码
	@ViewInject(id = R.id.register_rePassword)
	private EditText et_rePsd;// 确认密码
	
	@ViewInject(id = R.id.register_yzm)
	private EditText et_yzm;//验证码
	
	@ViewInject(id = R.id.register_tuijian)
	private EditText et_tuijian;// 推荐人
	
	@ViewInject(id = R.id.linlayout_agree, click = "onclick")
	private LinearLayout linlayout_agree;// 点击
	@ViewInject(id = R.id.linlayout_agree_img)
	private ImageView linlayout_agree_img;// 改变图标
	/**
	 * Starts false, so the user must tap the agreement row an odd number of times before
	 * register() will send anything; each tap flips it and swaps the icon between the two
	 * drawables.
	 */
	private boolean isagree = false;//是否阅读并同意协议
	

	@ViewInject(id = R.id.register, click = "onclick")
	Button login_btn_view;//注册

	private BaseApplication application;
	/**
	 * Tag attached to the registration request when it is added to the application's queue.
	 */
	private String TAG = "Register";
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();
	}

	@Override
	public void init() {
		init_title();
		application = (BaseApplication) getApplicationContext();
		// Runs after init_title(), so this literal replaces the register string set there and the
		// right-hand text reads login; tapping it just finishes this screen.
		common_righttv.setText("登录");
	}

	private void init_title() {
		// Looks the title views up again by the same ids, reassigning the annotated fields before
		// they are styled.
		common_righttv = (TextView) findViewById(R.id.common_righttv);
		common_stv_title = (TextView) findViewById(R.id.common_stv_title);
		common_left_picture = (ImageView) findViewById(R.id.common_left_picture);

		common_righttv.setBackgroundResource(R.color.title_red);
		common_righttv.setText(R.string.register);
		common_stv_title.setVisibility(View.INVISIBLE);
		common_left_picture.setVisibility(View.VISIBLE);
	}

	@Override
	public void loadData() {

	}

	public void onclick(View v) {
		switch (v.getId()) {

		case R.id.linlayout_agree:// 协议
			if (isagree == false) {
				isagree = true;
				linlayout_agree_img
						.setImageResource(R.drawable.register_click_ico_2);
			} else {
				isagree = false;
				linlayout_agree_img
						.setImageResource(R.drawable.register_click_ico_1);
			}

			break;
		case R.id.register:// 注册

			register();
			break;
		case R.id.common_iv_logo:
			finish();
			break;
		// Both the back arrow and the right-hand login text only close this screen; neither sets a
		// result.
		case R.id.common_righttv:// 点击登陆
			finish();
			break;

		}
	}

	/**
	 * Validation stops at the first failing check and shows a single toast. For example, a valid
	 * phone with password "abc12" (5 characters) fails the length rule, and nothing after it,
	 * including agreement, is checked. Only when every check passes is a loading dialog shown and
	 * the request queued.
	 */
	private void register() {
		// Every field is trimmed first, so a password of only spaces counts as empty. The trimmed
		// password is also what gets sent.
		final String phoneStr = et_phone.getText().toString().trim();// 手机号
		final String psdStr = et_psd.getText().toString().trim();// 密码
		String rePsdStr = et_rePsd.getText().toString().trim();// 重复密码
		final String yzmStr = et_yzm.getText().toString().trim();//注册验证码
		// The values are final because the response listener and getParams read them after this
		// method returns.
		final String tuijianStr = et_tuijian.getText().toString().trim();//推荐人
		
		if (TextUtils.isEmpty(phoneStr)) {
			showToast(this, getString(R.string.et_phone));
		}

		else if (!AbStrUtil.isMobileNo(phoneStr)) {
			showToast(this, getString(R.string.et_rightPhone));
		}

		else if (TextUtils.isEmpty(psdStr)) {
			showToast(this, getString(R.string.et_password));
		}

		else if (psdStr.length() < 6) {
			showToast(this, getString(R.string.less_six));
		}

		else if (TextUtils.isEmpty(rePsdStr)) {
			showToast(this, getString(R.string.et_repassword));
		}

		else if (!rePsdStr.equals(psdStr)) {
			showToast(this, getString(R.string.password_not_same));
		}
		
		else if (TextUtils.isEmpty(yzmStr)) {
			showToast(this, getString(R.string.et_yzm));
		}
		
		else if(isagree ==false){
			showToast(this, getString(R.string.please_choose));
		}

		else {

			// The dialog is kept in a field so both network callbacks can dismiss it.
			dialog = loadingDialog(this, getString(R.string.later));
			dialog.show();
			String url = "https://api.example/User-do_reg.html";
			StringRequest stringRequest = new StringRequest(
					Request.Method.POST, url, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							MyLog.logResponse(getString(R.string.register_) + response);
							// Only a reply accepted by CheckJson shows its message, puts the phone
							// number into the result intent under "username" and finishes. If
							// CheckJson rejects it, only the dialog is dismissed and the form
							// stays open for another try.
							if (StringRequest.CheckJson(
									Register_activity.this, response)) {
								StringRequest.showJsonInfo(
										Register_activity.this, response);
								Intent intent = new Intent();
								intent.putExtra("username", phoneStr);
								setResult(AppConfig.RequestCode_register, intent);
								finish();
							}

							// Reached on both branches, including after finish(), so the dialog is
							// always closed once a reply arrives.
							dialog.dismiss();

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							MyLog.logResponse(getString(R.string.register_) + error);
							showToast(Register_activity.this,
									getString(R.string.net_error));
							dialog.dismiss();
						}
					}) {
				// Volley calls this when it builds the request body. The form values come from the
				// finals captured at tap time, but the session id is read from the static field at
				// this moment.
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("session_id", BaseApplication.session_id);
					map.put("phone", phoneStr);
					map.put("password", psdStr);
					map.put("validate", yzmStr);
					// An empty referrer is still sent as an empty rec_code entry, never omitted.
					if (TextUtils.isEmpty(tuijianStr)) {
						map.put("rec_code", "");
					} else {
						map.put("rec_code", tuijianStr);
					}
					// 日志中隐藏密码
					Map<String, String> logMap = new HashMap<String, String>(map);
					logMap.put("password", "***");
					MyLog.LogMap(logMap);
					return map;
				};
			};
			application.addToRequestQueue(stringRequest, TAG);
		}

	}

	/**
	 * Required by ModityTextListener; this screen does nothing with text returned from that
	 * dialog.
	 */
	@Override
	public void onClick(String data) {

	}

}
