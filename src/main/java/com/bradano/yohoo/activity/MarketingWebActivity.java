/*
 * Hosts a WebView that opens the URL passed in the "marketing_url" extra and changes the toolbar
 * title and bottom bar as each page starts, judged from substrings of the page URL. When a preview
 * page starts, the article id is cut out of its URL and getArticleMsg fetches the title and image
 * used for sharing. The spread button runs freeSpread, which fetches a forward URL and log id,
 * then posts message 1 to the local handler, which shows a DialogShare built from all these
 * fields. File inputs in the page are routed through the WebChromeClient hooks, which store the
 * page's callback and open a camera-or-gallery choice. onActivityResult, or the cancel listener,
 * then hands back the picked URI or null and clears the stored callback.
 */
package com.bradano.yohoo.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivity;
import com.bradano.yohoo.view.DialogCommonTip;
import com.bradano.yohoo.view.DialogShare;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

public class MarketingWebActivity extends BaseActivity implements
		View.OnClickListener {

	private Context mContext;
	private TextView tvTitle, tvBack, tvRefresh, tvCommit, tvSpread;
	private ProgressBar mProgressBar;
	private WebView mWebView;
	private Intent mIntent;
	private String article_id, forwardlogid, article_url, article_title,
			article_content, article_img;
	/**
	 * Created in onCreate, so its messages are handled on the main thread; used to hand the
	 * finished share data to the UI.
	 */
	private Handler handler;
	/**
	 * File URI of the camera output target, set in showOptions. It is the fallback result when the
	 * camera returns no intent data, and it is never reset, so once set it is broadcast to the
	 * media scanner on every later result.
	 */
	private Uri mUri = null;
	/**
	 * Pending single-URI upload callback from the older file chooser hooks; null when no pick is
	 * in progress.
	 */
	private ValueCallback<Uri> mUploadMsg;
	/**
	 * Pending multi-URI callback from onShowFileChooser; null when no pick is in progress.
	 */
	private ValueCallback<Uri[]> mUploadCallbackAboveL;
	/**
	 * Request code shared by the camera and the gallery intents, so both results take the same
	 * path in onActivityResult.
	 */
	public final static int FILECHOOSER_RESULTCODE = 1;
	private String picPath;
	private String timeStamp;
	private LinearLayout mLinearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marketing_web);
		mContext = this;

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Sent only by freeSpread after article_url and forwardlogid are parsed. It closes
				// the loading dialog opened there; title, content and image come from
				// getArticleMsg.
				case 1:
					mDialog.dismiss();
					DialogShare dialog = new DialogShare(mContext, article_img,
							article_content, article_url, article_title, true,
							article_id, forwardlogid);
					dialog.show();
					break;
				}
			}
		};
		initView();
		loadData();
	}

	private void initView() {
		tvBack = (TextView) findViewById(R.id.toolbar_back);
		tvTitle = (TextView) findViewById(R.id.toolbar_title);
		tvRefresh = (TextView) findViewById(R.id.toolbar_right);
		tvCommit = (TextView) findViewById(R.id.marketing_web_commit);
		tvSpread = (TextView) findViewById(R.id.marketing_web_spread);
		mProgressBar = (ProgressBar) findViewById(R.id.marketing_web_progress);
		mWebView = (WebView) findViewById(R.id.marketing_web_webview);
		mLinearLayout = (LinearLayout) findViewById(R.id.marketing_web_bottom);
		tvRefresh.setText("刷新");
		tvRefresh.setOnClickListener(this);
		tvCommit.setOnClickListener(this);
		tvSpread.setOnClickListener(this);
		tvBack.setOnClickListener(this);
	}

	private void loadData() {
		// getExtras() is dereferenced directly, so the launching intent must carry extras; without
		// this key nothing is loaded.
		if (getIntent().getExtras().getString("marketing_url") != null) {
			String url = getIntent().getExtras().getString("marketing_url");
			mWebView.loadUrl(url);
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {

		});
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps every navigation inside this WebView instead of handing it
				// to another app.
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The checks run one after another, so a URL that matches several substrings ends
				// with the last matching title.
				if (url.contains("web-template")) {
					tvTitle.setText("选择模板");
				}
				if (url.contains("Web-ad")) {
					tvTitle.setText("编辑");
				}
				if (url.contains("Web-article-id")) {
					tvTitle.setText("预览");
					mLinearLayout.setVisibility(View.VISIBLE);
					// For a URL ending in /Web-article-id-123?from=a, splitting on "-" gives
					// [.../Web, article, id, 123?from=a], and part 3 cut at "?" yields 123. This
					// holds only if no hyphen appears before "Web" in the URL.
					String[] parts = url.split("\\-");
					article_id = parts[3].split("\\?")[0];
					getArticleMsg();
				} else {
					// The bottom action bar shows only on preview pages and is hidden for every
					// other page start.
					mLinearLayout.setVisibility(View.GONE);
				}
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {

			// Overloads without @Override, for WebView versions that call openFileChooser; each
			// stores the single-URI callback and shows the same choice dialog.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMsg = uploadMsg;
				showOptions();
			}

			public void openFileChooser(ValueCallback uploadMsg,
					String acceptType) {
				mUploadMsg = uploadMsg;
				showOptions();
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				mUploadMsg = uploadMsg;
				showOptions();
			}

			// For Android > 5.0
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// Returning true means this activity now owns the callback and must call
				// onReceiveValue. Every later path, result or cancel, does so and then nulls the
				// field.
				mUploadCallbackAboveL = filePathCallback;
				showOptions();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The bar is hidden at 100 and shown again as soon as a new load reports less.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.setProgress(newProgress);
				}
			}
		});
	}

	/**
	 * Posts the session id and the current article_id. On an accepted response it sets the share
	 * title and image, and reuses the title as the share content.
	 */
	private void getArticleMsg() {
		OkHttpUtils
				.post()
				.url("https://web.shop.example/Mk-get_share_information")
				.addParams("session_id", mUtil.getContent("session_id"))
				.addParams("article_id", article_id)
				.build()
				.execute(
						new StringCallback() {
							@Override
							public void onError(Call call, Exception e, int id) {
								mHandler.sendEmptyMessage(0);
							}

							@Override
							public void onResponse(String result, int id) {
								// The fields change only when checkJson accepts the response;
								// otherwise they keep whatever values they had before.
								if (checkJson(result)) {
									article_title = new JsonParser()
											.parse(result).getAsJsonObject()
											.get("data").getAsJsonObject()
											.get("title").getAsString();
									article_content = article_title;
									article_img = new JsonParser()
											.parse(result).getAsJsonObject()
											.get("data").getAsJsonObject()
											.get("img").getAsString();
								}
							}
						});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toolbar_back:
			// Mirrors the hardware back key in onKeyDown: step back in page history first, and
			// close the screen only when there is none.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
			break;
		case R.id.toolbar_right:
			mWebView.reload();
			break;
		case R.id.marketing_web_commit:
			Intent intent = new Intent(mContext, EditRewardActivity.class);
			intent.putExtra("reward_url",
					"https://web.shop.example/Info-rewardedit.html");
			intent.putExtra("article_id", article_id);
			// Request code 4000 is matched in onActivityResult, where result code 4001 closes this
			// screen too.
			startActivityForResult(intent, 4000);
			break;
		case R.id.marketing_web_spread:
			freeSpread();
			break;
		}
	}

	private void freeSpread() {
		// This loading dialog is dismissed only in handler case 1, which runs after a response
		// that checkJson accepts.
		mDialog = new DialogCommonTip(mContext, "获取信息中...");
		mDialog.show();
		OkHttpUtils
				.post()
				.url("https://web.shop.example/Usernew-freeforwardjudge.html")
				.addParams("session_id", mUtil.getContent("session_id"))
				.addParams("id", article_id)
				.build()
				.execute(
						new StringCallback() {
							@Override
							public void onError(Call call, Exception e, int id) {
								mHandler.sendEmptyMessage(0);
							}

							@Override
							public void onResponse(String result, int id) {
								if (checkJson(result)) {
									article_url = new JsonParser().parse(result)
											.getAsJsonObject().get("info")
											.getAsJsonObject().get("url")
											.getAsString();
									forwardlogid = new JsonParser()
											.parse(result).getAsJsonObject()
											.get("info").getAsJsonObject()
											.get("forwardlogid").getAsString();
									// Handing off to the handler shows the share dialog only after
									// both forward fields are filled.
									handler.sendEmptyMessage(1);
								}
							}
						});
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Execution continues after finish(), so the checks below still run for this result.
		if (requestCode == 4000 && resultCode == 4001) {
			finish();
		}
		// 广播更新相册
		if (mUri != null) {
			Intent intent = new Intent(
					"android.intent.action.MEDIA_SCANNER_SCAN_FILE");
			intent.setData(mUri);
			sendBroadcast(intent);
		}
		// Leaves unless this is a file-chooser result with a callback still waiting, so results of
		// other requests never reach the page.
		if (requestCode != FILECHOOSER_RESULTCODE
				|| (mUploadMsg == null && mUploadCallbackAboveL == null)) {
			return;
		}
		Uri result = null;
		if (data != null && resultCode == RESULT_OK) {
			result = data.getData();
		}
		// The camera, started with EXTRA_OUTPUT, can return no intent data, so a null intent falls
		// back to mUri whatever the result code.
		if (data == null) {
			result = mUri;
		}
		// The Lollipop callback is checked first and gets its own handling of multi-item results.
		if (mUploadCallbackAboveL != null) {
			onActivityResultAboveL(requestCode, resultCode, data);
		} else if (mUploadMsg != null) {
			mUploadMsg.onReceiveValue(result);
			mUploadMsg = null;
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void onActivityResultAboveL(int requestCode, int resultCode,
			Intent data) {
		if (requestCode != FILECHOOSER_RESULTCODE
				|| mUploadCallbackAboveL == null) {
			return;
		}
		Uri[] results = null;
		if (resultCode == RESULT_OK) {
			// A result with no URI at all, as from the camera, is treated as the captured file at
			// mUri.
			if (data == null || (data.getDataString() == null && data.getClipData() == null)) {
				results = new Uri[] { mUri };
			} else {
				String dataString = data.getDataString();
				ClipData clipData = data.getClipData();
				// Multi-select results come as ClipData items, one URI per item. A non-null data
				// string then replaces that array with a single URI.
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				if (dataString != null)
					results = new Uri[] { Uri.parse(dataString) };
			}
		}
		// results stays null unless resultCode is RESULT_OK, which passes nothing to the page; the
		// field is cleared so a new chooser request can be stored.
		mUploadCallbackAboveL.onReceiveValue(results);
		mUploadCallbackAboveL = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history before closing the screen, matching the toolbar back
		// button.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	/**
	 * Answers any pending upload callback with null and clears it. Used on dialog cancel and when
	 * camera permission is missing.
	 */
	private class ReOnCancelListener implements
			DialogInterface.OnCancelListener {
		@Override
		public void onCancel(DialogInterface dialogInterface) {
			if (mUploadMsg != null) {
				mUploadMsg.onReceiveValue(null);
				mUploadMsg = null;
			}
			if (mUploadCallbackAboveL != null) {
				mUploadCallbackAboveL.onReceiveValue(null);
				mUploadCallbackAboveL = null;
			}
		}
	}

	private void showOptions() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setOnCancelListener(new ReOnCancelListener());
		dialog.setItems(new String[] { "拍照", "相册" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is the first option, the camera; any other index opens the
						// gallery.
						if (which == 0) {
							// 拍照
							picPath = Environment.getExternalStorageDirectory()
									.toString()
									+ "/YoHoo/Camera/";
							SimpleDateFormat format = new SimpleDateFormat(
									"yyyyMMddHHmmss");
							// The stamp has a resolution of one second, so two captures in the
							// same second get the same file name.
							timeStamp = format.format(new Date());
							String fileName = timeStamp + ".JPG";
							File mCameraFile = new File(picPath);
							if (!mCameraFile.exists()) {
								mCameraFile.mkdirs();
							}
							File photo = new File(picPath, fileName);
							// picPath now holds the full file path rather than the folder.
							picPath += fileName;
							mUri = Uri.fromFile(photo);

							// Without camera permission it asks for it and at once releases the
							// pending upload with null, so the user has to start the pick again
							// after granting.
							if (ActivityCompat.checkSelfPermission(mContext,
									Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
								ActivityCompat
										.requestPermissions(
												MarketingWebActivity.this,
												new String[] { Manifest.permission.CAMERA },
												0);
								new ReOnCancelListener().onCancel(dialog);
							} else {
								mIntent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								mIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
								startActivityForResult(mIntent,
										FILECHOOSER_RESULTCODE);
							}
						} else {
							// 相册
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
								mIntent = new Intent();
								mIntent.setAction(Intent.ACTION_GET_CONTENT);
								mIntent.addCategory(Intent.CATEGORY_OPENABLE);
								mIntent.setType("image/*");
								startActivityForResult(
										Intent.createChooser(mIntent, "选择图片 "),
										FILECHOOSER_RESULTCODE);
							} else {
								mIntent = new Intent(
										Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								mIntent.setType("image/*");
								startActivityForResult(
										Intent.createChooser(mIntent, "选择图片"),
										FILECHOOSER_RESULTCODE);
							}
						}
					}
				});
		dialog.show();
	}

}
