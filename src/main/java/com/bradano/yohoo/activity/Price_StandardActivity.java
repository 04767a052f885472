/*
 * Shows the price standard page in a WebView, loaded with a fixed id and the session id. A loading
 * dialog is shown before the load and closed when the page finishes. JavaScript alerts appear as
 * native dialogs that cannot be cancelled. When navigation reaches the upgrade address, loading
 * stops and Account_upgradeActivity opens.
 */
package com.bradano.yohoo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivtiy;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.util.MyLog;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 价格标准页面
 * 
 * */
public class Price_StandardActivity extends BaseActivtiy {
	@ViewInject(id = R.id.webview)
	WebView Webview;
	@ViewInject(id = R.id.common_stv_title)
	TextView common_stv_title_view;
	@ViewInject(click = "onclick", id = R.id.common_iv_logo)
	LinearLayout common_iv_logo;
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_price_standard);
		init();
	}

	@Override
	public void init() {
		common_stv_title_view.setText(R.string.Tariff_standard);
		setWebView();
		// Shown before loadData, and WebClient dismisses it in onPageFinished.
		dialog = loadingDialog(this, getString(R.string.loading));
		dialog.show();
		loadData();
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView() {
		Webview.getSettings().setJavaScriptEnabled(true);
		//处理alert()弹出框 
		Webview.setWebChromeClient(new WebChromeClientImpl());
		Webview.getSettings().setAllowFileAccess(true);
		Webview.setWebViewClient(new WebClient());
	}
	private class WebChromeClientImpl extends WebChromeClient {
		/**
		 * Returning true tells the WebView the alert is handled. The page's script stays blocked
		 * until result.confirm() runs from the OK button.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(Price_StandardActivity.this);
			builder.setTitle(Price_StandardActivity.this.getString(R.string.app_name)).setMessage(message)
					.setPositiveButton(
							"确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							});
			// Not cancellable, so the only way out is the button that confirms the JsResult.
			builder.setCancelable(false);
			builder.create();
			builder.show();
			return true;
		}
	}
	private class WebClient extends WebViewClient {
		public void onPageStarted(WebView view, String url,Bitmap favicon) {
			check_url(url);
		}
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The null and isShowing checks mean that later pages finishing leave the dialog
			// alone.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
		}
	}
	//检查url是否为升级地址,是则跳转到账户升级页面
	private void check_url(String url){
		MyLog.logUrl("web:  "+url);
		// Compared by exact string, so the same address with a query string or a trailing slash
		// does not match.
		if(url!=null&&url.equals("http://app.example/UpgradeImmediately")){
			// Stops the page before the upgrade screen opens. This screen stays underneath it in
			// the back stack.
			Webview.stopLoading();
			Intent intent=new Intent(Price_StandardActivity.this,Account_upgradeActivity.class);
			startActivity(intent);
		}
	}
	@Override
	public void loadData() {
		// The session id comes from the static BaseApplication.session_id at the moment of the
		// call.
		Webview.loadUrl("http://app.example/User-service.html"+"?id=24&session_id="+BaseApplication.session_id);
	}

	
	public void onclick(View v){
		switch (v.getId()) {

		case R.id.common_iv_logo:
			finish();
			break;
		default:
			break;
		}
	}

}
