/*
 * Shows either a saved article or a reward post in a WebView, and the "type" intent extra picks
 * the mode. With a type, Load_data first fetches JSON that holds the page path and the favourite
 * state, then loads the page and shows the favourite bar. Without one, the reward detail page is
 * loaded directly with the session id. The favourite bar calls Collect or deleteCollect depending
 * on isCollect. The loading dialog is shared by every request and is closed either by the request
 * callbacks or by WebClient when a page finishes.
 */
package com.bradano.yohoo.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonParser;
import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivtiy;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.helper.HttpUtil;
import com.bradano.yohoo.helper.StringRequest;
import com.bradano.yohoo.util.MyLog;
import com.bradano.yohoo.widget.YohooTextDialog;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 草稿详情,文章详情
 * 
 * */
public class My_Xuanshang_DetailActivity extends BaseActivtiy {
	@ViewInject(id = R.id.common_stv_title)
	private TextView title;

	@ViewInject(click = "onclick", id = R.id.common_iv_logo)
	private LinearLayout back;

	@ViewInject(id = R.id.common_righttv)
	private TextView right;
	@ViewInject(id = R.id.webview)
	private WebView Webview;
	/**
	 * Read from the "id" extra and used in every request URL and in the extras passed to the edit
	 * screen.
	 */
	private String id;
	private BaseApplication application;
	private String TAG = "My_Xuanshang_DetailActivity";
	/**
	 * Each loading flow replaces this reference, so a dismiss closes only the dialog shown last.
	 */
	private Dialog dialog;
	@ViewInject(click = "onclick", id = R.id.text_zaicixuanshang)
	private TextView text_zaicixuanshang;

	@ViewInject(click = "onclick", id = R.id.draftdetail_shoucang)
	private LinearLayout Newsdetail_shoucang;
	@ViewInject(id = R.id.Newsdetail_shoucang_img)
	private ImageView Newsdetail_shoucang_img;
	@ViewInject(id = R.id.Newsdetail_shoucang_tv)
	private TextView Newsdetail_shoucang_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_xuanshang_detail);
		// Must be assigned before init, because the requests sent from init need the application.
		application=(BaseApplication)getApplicationContext();
		init();
	}
	/**
	 * Favourite state: false sends the next tap to Collect, and true sends it to deleteCollect.
	 */
	private boolean isCollect=false;
	YohooTextDialog yohooTextDialog;
	@Override
	public void init() {
		init_title();
		id = getIntent().getStringExtra("id");
		//根据是否传入type确定请求的地址是什么
		setWebView();
		String url;
		// With a type, the dialog is shown inside Load_data. Without one, it is shown here and
		// closed by WebClient when the page finishes.
		if (getIntent().getStringExtra("type")!=null) {
			url="http://app.example/User-collectdet.html?id="+id;
			Load_data(url);
		}else {
			url="http://app.example/User-relrewardet.html?session_id="+BaseApplication.session_id+"&id="+id;
			dialog = loadingDialog(this, getString(R.string.loading));
			dialog.show();
			Webview.loadUrl(url);
		}
	}

	private void Load_data(String url) {
		dialog = loadingDialog(this, getString(R.string.loading));
		dialog.show();
		MyLog.logUrl("草稿详情：" + url);
		HttpUtil.RequestGet(url, application, TAG,
				new HttpUtil.GetResultListner() {

					@Override
					public void Result(String result) {
						// Dismissed before parsing, so a malformed response still clears the
						// dialog.
						dialog.dismiss();
						try {
							MyLog.logResponse(result);
							// If any expected field is missing, the exception goes to the catch
							// below, and the favourite bar stays hidden.
							String infoResult = new JsonParser().parse(result)
									.getAsJsonObject().get("info").getAsJsonObject().toString();
							String url_id = new JsonParser().parse(infoResult)
									.getAsJsonObject().get("url").getAsString();
							Webview.loadUrl("http://app.example"+url_id);
							int iscollect = new JsonParser().parse(infoResult)
									.getAsJsonObject().get("iscollect").getAsInt();
							// 0 shows the white star. Any other value shows the yellow star and
							// "已收藏", and sets isCollect so the next tap cancels.
							if (iscollect==0) {
								Newsdetail_shoucang_img
								.setBackgroundResource(R.drawable.white_star_2);
							}else {
								Newsdetail_shoucang_img
								.setBackgroundResource(R.drawable.yellow_star);
								isCollect=true;
								Newsdetail_shoucang_tv.setText("已收藏");
							}
							Newsdetail_shoucang.setVisibility(View.VISIBLE);
							// Load_data runs only when type is non-null, so equals here has a
							// non-null receiver. Type "11" labels the button "发起悬赏"; any other
							// type labels it "再次悬赏".
							if (getIntent().getStringExtra("type").equals("11")) {
								text_zaicixuanshang.setText("发起悬赏");
							}else {
								text_zaicixuanshang.setText("再次悬赏");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Uses the same type-present test as init, so the title matches the loading mode.
	 */
	private void init_title() {
		if (getIntent().getStringExtra("type") != null) {
			title.setText("文章详情");
		}else {
			title.setText(R.string.chakanxuanshang);
		}
		back.setVisibility(View.VISIBLE);
		right.setVisibility(View.GONE);
	}

	@Override
	public void loadData() {

	}
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView() {
		Webview.getSettings().setJavaScriptEnabled(true);
		Webview.getSettings().setAllowFileAccess(true);
		Webview.setWebViewClient(new WebClient());
	}
	
	/**
	 * Result 22 from the edit screen is turned into 20 for this screen's caller, and the screen
	 * closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 22) {
			setResult(20);
			finish();
		}
	}


	/**
	 * The constant-first equals handles a missing type. With type "11" the edit screen gets method
	 * "xuanshang"; otherwise it gets "zaicixuanshang".
	 */
	public void onclick(View v) {
		switch (v.getId()) {
		// 再次悬赏
		case R.id.text_zaicixuanshang:
			Intent intent=new Intent(My_Xuanshang_DetailActivity.this, Edit_Xuanshang_Activity.class);
			if ("11".equals(getIntent().getStringExtra("type"))) {
				intent.putExtra("method", "xuanshang");
			}else {
				intent.putExtra("method", "zaicixuanshang");
			}
			intent.putExtra("id", id);
			startActivityForResult(intent, 22);
			break;
		// 收藏文章
		case R.id.draftdetail_shoucang:
			if (isCollect) {
				deleteCollect();
			}else {
				Collect();
			}
			
			break;
		case R.id.common_iv_logo:
			// The back logo steps back through the web history first and closes the screen only
			// when there is nothing left to go back to.
			if (Webview!=null&&Webview.canGoBack()) {
				Webview.goBack();
			}else {
				finish();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // Returning true consumes the key, so the activity is not finished while the WebView still
	    // has history.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && Webview.canGoBack()) {  
	    	Webview.goBack();  
	        return true;    //消耗掉 back 键
	    } else {
	       return super.onKeyDown(keyCode, event);        
	    }  
	} 
	/**
	 * Sends the add-favourite request with type "2" and an empty title. Any non-null response
	 * marks the article as collected and shows the confirmation dialog, and the loading dialog is
	 * closed in every case.
	 */
	private void Collect() {
		dialog = loadingDialog(this, getString(R.string.later));
		dialog.show();
		String url = "http://app.example/Info-addcollect.html" + "?id=" + id + "&title=&type=" + "2";
		HttpUtil.RequestGet(url, application, TAG,
				new HttpUtil.GetResultListner() {

					@Override
					public void Result(String result) {
						if (result!=null) {
							Newsdetail_shoucang_img
									.setBackgroundResource(R.drawable.orange_shoucangyellow);
							Newsdetail_shoucang_tv.setText("已收藏");
							isCollect=true;
							// The dialog's listener only dismisses it.
							yohooTextDialog = new YohooTextDialog(
									My_Xuanshang_DetailActivity.this,
									new YohooTextDialog.ModityTextListener() {

										@Override
										public void onClick(String text) {
											yohooTextDialog.dismiss();
										}
									},
									getString(R.string.my_collection_is_ok)
									, getString(R.string.YoHoo_youhou), "", false);
							yohooTextDialog.show();
						}
						
						dialog.dismiss();
					}
				});
	}
	/**
	 * Cancels the favourite through a Volley StringRequest added to the application queue with
	 * this screen's tag. StringRequest.CheckJson decides whether the response counts as success.
	 */
	private void deleteCollect() {
		dialog = loadingDialog(this, getString(R.string.later));
		dialog.show();
		String url="http://app.example/User-cancelcollect.html?session_id="+BaseApplication.session_id+"&article_id="+id;
		MyLog.logUrl("删除收藏: "+url);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dialog.dismiss();
				if (StringRequest.CheckJson(My_Xuanshang_DetailActivity.this, response)) {
					showToast(My_Xuanshang_DetailActivity.this, "取消成功");
					Newsdetail_shoucang_img.setBackgroundResource(R.drawable.white_star_2);
					Newsdetail_shoucang_tv.setText("收藏");
					isCollect=false;
					// Sets result 20, the same code sent after a re-reward, without closing the
					// screen.
					setResult(20);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error closes the dialog and shows a toast, and the favourite state is
				// left as it was.
				dialog.dismiss();
				showToast(My_Xuanshang_DetailActivity.this, getString(R.string.net_error));
			}
		});
		application.addToRequestQueue(request, TAG);
	}

	private class WebClient extends WebViewClient {
		public void onPageStarted(WebView view, String url,Bitmap favicon) {
			MyLog.logUrl("webview:" + url);
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Fires for every page that finishes. Dismissing a dialog that is already closed has
			// no effect.
			dialog.dismiss();
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
		}
	}


}
