/*
 * Feedback form. init_title turns the header's right text into a red Send button and hides three
 * other input views, so only feedback_et is used. Tapping Send trims the text; empty text shows a
 * toast, and anything else goes to SendMessage. SendMessage shows a loading dialog and POSTs
 * session_id, a fixed title and the content. A reply that passes StringRequest.CheckJson shows its
 * info and closes the screen. In every outcome the dialog is dismissed, with a toast on network
 * error.
 */
package com.bradano.yohoo.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivtiy;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.helper.StringRequest;
import com.bradano.yohoo.util.MyLog;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 意见反馈
 */
public class Me_Setting_FeedbackActivity extends BaseActivtiy {
	@ViewInject(id = R.id.common_stv_title)
	private TextView title;
	@ViewInject(id = R.id.common_righttv, click = "onclick")
	private TextView right;
	@ViewInject(id = R.id.common_iv_logo, click = "onclick")
	private LinearLayout back;

	private BaseApplication application;
	@ViewInject(id = R.id.feedback_et)
	private EditText feedback_et;

	/**
	 * Tag under which the POST is added to the application's request queue.
	 */
	private String TAG = "FeedBack";
	/**
	 * Loading dialog for the current send; each send replaces it, and both callbacks dismiss it.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		init();
	}

	@Override
	public void init() {
		init_title();
		application = (BaseApplication) getApplicationContext();
	}

	@Override
	public void loadData() {

		
	}


	/**
	 * 初始化标题
	 */
	private void init_title() {
		title.setText(R.string.FeedBack);
		back.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		right.setBackgroundResource(R.color.title_red);
		right.setText(R.string.Send);
		feedback_et.setVisibility(View.VISIBLE);
		// These three inputs are hidden and their values are never sent; only feedback_et's text
		// reaches the request.
		findViewById(R.id.feedback_advice_input).setVisibility(View.GONE);
		findViewById(R.id.feedback_contact_input).setVisibility(View.GONE);
		findViewById(R.id.feedback_commit).setVisibility(View.GONE);
	}

	/**
	 * 点击事件
	 * 
	 * @param view
	 */
	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.common_iv_logo:
			finish();
			break;

		case R.id.common_righttv:
			// Trimming makes whitespace-only input empty. For example, "   " becomes "", its
			// length is 0, and the toast is shown instead of sending.
			String etcontent = feedback_et.getText().toString().trim();
			boolean flag = (etcontent != null) & (etcontent.length() != 0);
			if (!flag) {
				showToast(this, getString(R.string.Please_et_content));
			} else {
				SendMessage(etcontent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * etContent is final so the anonymous request class can read it in getParams.
	 */
	private void SendMessage(final String etContent) {
		dialog = loadingDialog(this, getString(R.string.later));
		dialog.show();

		String url = "http://api.shop.example/Info-guestbook.html";

		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String str) {
				// Only a reply that CheckJson accepts shows its message and closes the screen;
				// otherwise the user stays on the form with the text intact.
				if (StringRequest.CheckJson(Me_Setting_FeedbackActivity.this, str)) {
					StringRequest.showJsonInfo(Me_Setting_FeedbackActivity.this, str);
					finish();
				}
				// Dismissed on both paths, so the dialog never stays open after a reply, even when
				// finish was called just before.
				dialog.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast(Me_Setting_FeedbackActivity.this, getString(R.string.net_error));
				dialog.dismiss();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> map = new HashMap<String, String>();

				map.put("session_id", BaseApplication.session_id);
				// The title is a fixed value; only content varies between sends.
				map.put("title", "无");
				map.put("content", etContent);
				MyLog.LogMap(map);
				return map;
			}
		};

		// Queued asynchronously; the dialog stays up until one of the two listeners runs.
		application.addToRequestQueue(request, TAG);
	}
}
