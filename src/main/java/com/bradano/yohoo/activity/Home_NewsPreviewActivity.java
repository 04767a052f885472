/*
 * Shows a preview of the article built from the current template in a WebView and lets the user
 * publish it. `init` reads an optional article id and reward totals from the intent, sets up the
 * WebView, and calls `loadData`. `loadData` asks the server for the preview page. The reply gives
 * the page path to load and, when no id was passed in, the article id. The publish button calls
 * `release`, which sends that id to the publish endpoint and, on a non-null reply, returns result
 * code 22 and closes. So publishing relies on `id` having come from the intent or from a finished
 * preview response.
 */
package com.bradano.yohoo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivtiy;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.helper.ContactUtil;
import com.bradano.yohoo.helper.HttpUtil;
import com.bradano.yohoo.helper.StringRequest;
import com.bradano.yohoo.util.MyLog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 文章预览：显示当前模板生成的文章，发布后返回22
 * method: yingxiao(营销模板), xuanshang(发起悬赏), zaicixuanshang(再次悬赏)
 */
public class Home_NewsPreviewActivity extends BaseActivtiy {
	/**
	 * The afinal annotation binds clicks by method name, so this view and the publish button both
	 * call `onclick`, and renaming that method breaks both.
	 */
	@ViewInject(click = "onclick", id = R.id.common_iv_logo)
	private LinearLayout back;
	@ViewInject(id = R.id.common_stv_title)
	private TextView title;
	@ViewInject(id = R.id.common_righttv)
	private TextView right;
	@ViewInject(id = R.id.news_preview_webview)
	private WebView Webview;
	@ViewInject(id = R.id.news_preview_total)
	private TextView total;
	@ViewInject(click = "onclick", id = R.id.news_preview_fabu)
	private TextView fabu;
	/**
	 * Filled from the "id" extra, or from the preview response's article_id when that extra is
	 * absent. `release` appends it to the publish URL.
	 */
	private String id;
	private BaseApplication application;
	/**
	 * Tag under which both requests are queued with the application's request queue.
	 */
	private String TAG = "Home_NewsPreviewActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_news_preview);
		application = (BaseApplication) getApplicationContext();
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void init() {
		title.setText("预览");
		right.setVisibility(View.GONE);
		id = getIntent().getStringExtra("id");
		// 悬赏的合计由编辑悬赏页传入
		if (getIntent().getStringExtra("money") != null) {
			// The total line is shown only when a money extra is present. Otherwise it keeps the
			// visibility set in the layout.
			total.setText("现金：" + getIntent().getStringExtra("money") + "元  桃子：" + getIntent().getStringExtra("peach") + "个");
			total.setVisibility(View.VISIBLE);
		}
		Webview.getSettings().setJavaScriptEnabled(true);
		// A plain `WebViewClient` keeps link navigation inside this WebView instead of handing it
		// to an external browser.
		Webview.setWebViewClient(new WebViewClient());
		loadData();
	}

	/**
	 * 取预览页地址
	 */
	@Override
	public void loadData() {
		// The dialog opened here is closed in both the success and error listeners.
		onDialogStart();
		String url = "http://app.example/Info-preview.html?session_id=" + BaseApplication.session_id;
		MyLog.logUrl("预览：" + url);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				onDialogEnd();
				// The "info" object is parsed only after `CheckJson` accepts the reply.
				if (StringRequest.CheckJson(Home_NewsPreviewActivity.this, result)) {
					JsonObject info = new JsonParser().parse(result).getAsJsonObject().get("info").getAsJsonObject();
					// An id passed by the caller takes precedence. The server's article_id is used
					// only when none was given.
					if (id == null) {
						id = info.get("article_id").getAsString();
					}
					// The reply's url is a path joined to the fixed host.
					Webview.loadUrl("http://app.example" + info.get("url").getAsString());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onDialogEnd();
			}
		});
		application.addToRequestQueue(request, TAG);
	}

	/**
	 * 发布
	 */
	private void release() {
		onDialogStart();
		String url = ContactUtil.Info_ReLease + "?id=" + id;
		MyLog.logUrl("发布：" + url);
		HttpUtil.RequestGet(url, application, TAG, new HttpUtil.GetResultListner() {

			@Override
			public void Result(String result) {
				onDialogEnd();
				// A null result counts as failure: the dialog closes but the screen stays open so
				// publishing can be tried again.
				if (result != null) {
					showToast(Home_NewsPreviewActivity.this, "发布成功");
					// Result code 22 tells the calling screen that the article was published.
					setResult(22);
					finish();
				}
			}
		});
	}

	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.common_iv_logo:
			finish();
			break;
		case R.id.news_preview_fabu:
			release();
			break;
		default:
			break;
		}
	}
}
