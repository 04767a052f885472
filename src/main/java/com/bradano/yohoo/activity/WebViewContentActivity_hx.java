/*
 * Shows a web page in a WebView and checks the URL of each page that starts loading, so that
 * chosen shop pages can trigger native behaviour: a loading dialog, a native editor screen, a
 * picture popup, or the edit/complete toggle in the title bar. Page file-chooser requests are held
 * in static callbacks and answered from camera or album results in onActivityResult. Pictures
 * chosen through the popup go from pick or camera to a square crop and then to setFile. setFile
 * starts a worker thread that posts a multipart upload. The outcome comes back to the UI thread
 * through handler message 1 as a toast.
 */
package com.bradano.yohoo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivtiy;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.helper.StringRequest;
import com.bradano.yohoo.util.FileUtils;
import com.bradano.yohoo.util.MyLog;
import com.bradano.yohoo.util.ShareUtil;
import com.bradano.yohoo.widget.PicLibraryPopup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the WebView as its content and also acts as the picture popup's listener, so onSelectClick
 * and onTakePhotoClick are called back here.
 */
@SuppressLint("JavascriptInterface")
public class WebViewContentActivity_hx extends BaseActivtiy implements
		PicLibraryPopup.onPopupItemClickListener {

	/**
	 * The click attribute sends taps on this view to onclick, as it does for common_righttv below.
	 */
	@ViewInject(id = R.id.common_iv_logo, click = "onclick")
    private LinearLayout back;
	@ViewInject(id = R.id.common_stv_title)
    private TextView Toptitle;//头部文字
	@ViewInject(id=R.id.goodswebview)
	private WebView Webview;
	/**
	 * Shows "编辑" or "完成" on template pages and toggles between the edit page and the stored
	 * template page; check_url sets and clears its text.
	 */
	@ViewInject(id=R.id.common_righttv,click="onclick")
	TextView common_righttv;
	/**
	 * Read from the intent in onCreate. A null extra leaves the field null.
	 */
	private String id;
	private String Url;
	/**
	 * camearFile receives the full camera picture for onTakePhotoClick; cropFile receives the
	 * cropped output and is what gets uploaded.
	 */
	private File cropFile,camearFile;
	/**
	 * Request codes for the popup picture flow. They differ from the file-chooser codes 1 to 3 and
	 * from 22, so onActivityResult can tell the flows apart.
	 */
	private final int PICK_REQUEST = 101;
	private final int CAMERA_REQUEST = 102;
	private final int CROP_REQUEST = 103;
	public static String EXTRA_URL = "EXTRA_URL";
	public static String EXTRA_TITLE = "EXTRA_TITLE";
	/** 上传图标的文件 */
	private File advimg;
	/** 其他参数 */
	private String method;
	/** 头像更多对话框 */
	private PicLibraryPopup popup;
	/**
	 * 公共的对话框
	 */
	private Dialog dialog;
	/**
	 * Request codes for the page's file chooser. CAMERA_RESULTCODE answers the same single-URI
	 * callback as FILECHOOSER_RESULTCODE.
	 */
	public static final int FILECHOOSER_RESULTCODE = 1;
	public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
	public static final int CAMERA_RESULTCODE = 3;
	/**
	 * Static, so one pending callback is shared by every instance. android5 selects which of the
	 * two callbacks the chooser dialog's cancel button answers.
	 */
	public static ValueCallback<Uri> mUploadMessage;
	public static ValueCallback<Uri[]> mUploadMessageForAndroid5;
	public static boolean android5 = false;
	/** 请求分享 */
	private ShareUtil shareUtil;
	/**
	 * Last URL passed to onPageStarted. onProgressChanged reads it to decide whether to log
	 * progress.
	 */
	private String load_url;
	/**
	 * Set by check_url when a template page starts. Reloaded when the toggle goes back from
	 * "complete" to "edit".
	 */
	private String templet_url;//编辑状态的url
	/**
	 * Only "edit" and "complete" are acted on in onclick. Any other value makes the right button
	 * do nothing.
	 */
	private String btn_state = "edit";//编辑按钮的状态，edit,complete
	/** Volley请求TAG */
	private String TAG = "WebView";
	private BaseApplication application;
	/**
	 * Created as a field on the UI thread, so messages sent from the upload thread are handled
	 * there. Message 0 is sent by postImage once a response arrives and is ignored. Message 1
	 * carries the response body or a failure text.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				break;

			case 1:
				try {
					// The upload dialog is closed before parsing, so it closes whether or not the
					// text is JSON.
					onDialogEnd();
					JSONObject m = new JSONObject(msg.obj.toString());
					Toast.makeText(WebViewContentActivity_hx.this,
							m.getString("info"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {

					// Reached when the text is not JSON or has no "info" key, because getString
					// throws in both cases. The raw text is then shown instead.
					e.printStackTrace();
					// 非JSON内容（如上传失败提示）直接显示
					Toast.makeText(WebViewContentActivity_hx.this,
							msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// Each extra is copied only when present, so a missing extra leaves the field at its
		// default.
		if (getIntent().getStringExtra("id")!=null) {
			id=getIntent().getStringExtra("id");
		}
		if (getIntent().getStringExtra("url")!=null) {
			Url=getIntent().getStringExtra("url");
		}
		if (getIntent().getStringExtra("method")!=null) {
			method=getIntent().getStringExtra("method");
		}
		init();
	}

	@Override
	public void init() {
		init_title();
		// This dialog stays up until WebClient.onPageFinished dismisses it for the first finished
		// page.
		dialog = loadingDialog(WebViewContentActivity_hx.this,
				getString(R.string.loading));
		dialog.show();
		// Kept so that onStop can cancel Volley requests tagged with TAG.
		application = (BaseApplication) getApplicationContext();
		shareUtil=new ShareUtil(this);
		setWebView();
		// With an "id" extra, loadData loads Url, which holds the "url" extra. Without one, the
		// "url" extra is loaded directly, so both paths open the same address.
		if (getIntent().getStringExtra("id")!=null) {
			loadData();
		}
		else {
			setWebView();
			Webview.loadUrl(getIntent().getStringExtra("url"));
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView() {
		// Script must run for the page to reach the injected objects. File access lets file URLs
		// load in this view.
		Webview.getSettings().setJavaScriptEnabled(true);
		Webview.setWebChromeClient(new WebChromeClientImpl());
		Webview.getSettings().setAllowFileAccess(true);
		/************* 接口调用---start ***************/
		Webview.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
		Webview.addJavascriptInterface(new JsObject(), "injectedObject");
		/************* 接口调用 ---end ****************/
		Webview.setWebViewClient(new WebClient());
		Webview.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
	}
	private void init_title( ) {
		if (getIntent().getStringExtra("title")!=null) {
			Toptitle.setText(getIntent().getStringExtra("title"));
		}
		common_righttv.setBackgroundColor(Color.TRANSPARENT);
	}
	@Override
	public void loadData() {
		// Configures a POST whose parameters are the current session_id and the id extra. Its
		// listener logs the response and passes it to StringRequest.CheckJson. The WebView then
		// loads the same Url itself.
		StringRequest request = new StringRequest(Request.Method.POST, Url,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						MyLog.logResponse(getString(R.string.message_detail)
								+ response);
						StringRequest.CheckJson(WebViewContentActivity_hx.this,
								response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("session_id", BaseApplication.session_id);
					map.put("id", WebViewContentActivity_hx.this.id);
					MyLog.LogMap(map);
					return map;
				}
		};
		Webview.loadUrl(Url);

	}

	/**
	 * 检测页面调用Native
	 * 
	 * @param url
	 */
	private void check_url(String url) {
		// Called from onPageStarted for every navigation. Each check below compares the whole URL
		// or a prefix, and a URL can trigger more than one block.
		MyLog.logUrl("web:  " + url);
		// The mark-insert page URL includes the current session_id, so it only matches for the
		// logged-in session. This replaces dialog with a new loading dialog, which onPageFinished
		// then dismisses.
		if (url != null
				&& url.equals("http://shop.example/Info-markinsert-session_id-" + BaseApplication.session_id + ".html")) {
			dialog = loadingDialog(WebViewContentActivity_hx.this,
					getString(R.string.loading));
			dialog.show();
		}
		if (url != null && url.equals("http://shop.example/Info-judge.html")) {
			// A method of "yingxiao" opens the preview screen. Any other value, null included,
			// opens the other editor. Both use request code 22, and a result code of 22 makes
			// onActivityResult close this screen as well.
			if("yingxiao".equals(method)){
				Intent intent = new Intent(WebViewContentActivity_hx.this,
						Home_NewsPreviewActivity.class);
				intent.putExtra("method","yingxiao");
				startActivityForResult(intent,22);
			}else{
				Intent intent = new Intent(WebViewContentActivity_hx.this,
						Edit_Xuanshang_Activity.class);
				intent.putExtra("method","xuanshang");
				startActivityForResult(intent,22);
			}
			// Steps the WebView back so the page that triggered this is shown again.
			Webview.goBack();
		}
		if (url != null
				&& url.equals("http://shop.example/UploadPictures")) {
			// The upload-pictures URL is handled natively: loading stops, the keyboard is hidden,
			// and a popup anchored on the WebView reports choices to onSelectClick or
			// onTakePhotoClick.
			Webview.stopLoading();
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// 判断是否打开了软键盘
			if (imm.isActive()) {
				// 隐藏软键盘
				imm.hideSoftInputFromWindow(Webview.getWindowToken(), 0);
			}
			popup = new PicLibraryPopup(getApplicationContext(),
					findViewById(R.id.goodswebview));
			popup.setOnPopupItemClickListener(WebViewContentActivity_hx.this);
		}
		// Any of the four template prefixes stores the URL for the toggle and resets the button to
		// "编辑". A release page clears the text instead.
		if(url!=null && (url.startsWith("http://shop.example/Info-templet")
				|| url.startsWith("http://shop.example/Info-rewtemplet")
				|| url.startsWith("http://shop.example/Issue-templet")
				|| url.startsWith("http://shop.example/Issue-rewtemplet"))){
			templet_url = url;
			common_righttv.setText("编辑");
		}
		if(url!=null && url.startsWith("http://shop.example/Info-markrelease")){
			common_righttv.setText("");
		}
	}

	/**
	 * Replaces the platform's default alert and file-chooser handling for this WebView.
	 */
	@SuppressLint("JavascriptInterface")
	private class WebChromeClientImpl extends WebChromeClient {

		/* 标准JS警告框 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// The alert cannot be cancelled. The page script stays blocked until OK calls
			// result.confirm(), and returning true tells the WebView the alert was handled here.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					WebViewContentActivity_hx.this)
					.setTitle(getString(R.string.app_name))
					.setMessage(message)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							});
			builder.setCancelable(false);
			builder.create();
			builder.show();
			return true;
		}

		/**
		 * Three openFileChooser overloads cover the signatures the WebView calls on older platform
		 * versions. Each ignores acceptType and capture and only records the callback.
		 */
		@JavascriptInterface
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			openFileChooserImpl(uploadMsg);
		}

		@JavascriptInterface
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooserImpl(uploadMsg);
		}

		@JavascriptInterface
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			openFileChooserImpl(uploadMsg);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress is logged only while the mark-insert page for the current session is
			// loading.
			if (load_url != null
					&& load_url.equals("http://shop.example/Info-markinsert-session_id-"
							+ BaseApplication.session_id + ".html")) {
				MyLog.logUrl("newProgress:" + newProgress);
			}
		}
	}

	/**
	 * Stores the multi-URI callback and sets android5, so the chooser dialog answers this callback
	 * rather than mUploadMessage.
	 */
	private void openFileChooserImplForAndroid5(
			ValueCallback<Uri[]> uploadMsg) {
		mUploadMessageForAndroid5 = uploadMsg;
		android5 = true;
		createCameraIntent();
	}

	private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
		mUploadMessage = uploadMsg;
		android5 = false;
		createCameraIntent();
	}
	/**
	 * Offers camera, cancel and album choices. The camera intent has no output file, so its
	 * picture comes back as the result intent's data in onActivityResult.
	 */
	public void createCameraIntent() {		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_menu_camera);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage("get");
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.take_pic), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(takePictureIntent,CAMERA_RESULTCODE);
				dialog.dismiss();
			}
		});
		builder.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel answers the pending callback and clears it. The page's chooser is replied
				// to instead of staying open.
				Uri results = null;
				results = Uri.parse("");
				if (android5) {
					mUploadMessageForAndroid5.onReceiveValue(new Uri[]{results});
					mUploadMessageForAndroid5 = null;
				} else {
					mUploadMessage.onReceiveValue(results);
					mUploadMessage = null;
				}
			}
		});
		builder.setNegativeButton(getString(R.string.album), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Album uses GET_CONTENT limited to openable images. Its request code follows
				// android5.
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				if (android5) {
					startActivityForResult(i, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
				} else {
					startActivityForResult(i, FILECHOOSER_RESULTCODE);
				}
				dialog.dismiss();
			}
		}); 
		builder.show();
	}
	/**
	 * button的OnClick事件
	 */
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.common_iv_logo:
			// Back in the title bar walks WebView history first and closes the screen only when
			// there is no history left.
			if (Webview != null && Webview.canGoBack()) {
				Webview.goBack();
			}else {
				finish();
			}
			break;
		case R.id.common_righttv://编辑按钮
			// "edit" loads the session's template edit page and shows "完成". "complete" reloads
			// templet_url and shows "编辑" again.
			if(btn_state.equals("edit")){
				btn_state = "complete";
				common_righttv.setText("完成");
				Webview.loadUrl("http://shop.example/Info-edittemplet.html?session_id="+BaseApplication.session_id);
			}else if(btn_state.equals("complete")){
				btn_state = "edit";
				common_righttv.setText("编辑");
				Webview.loadUrl(templet_url);
			}
			break;

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops Volley requests still queued under this screen's tag once the screen is no longer
		// visible.
		application.cancelPendingRequests(TAG);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is consumed while the WebView has history. Otherwise it falls
		// through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && Webview.canGoBack()) {
			Webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// file upload callback
		if (requestCode == FILECHOOSER_RESULTCODE || requestCode == CAMERA_RESULTCODE) {
			// With no pending callback there is nothing to answer, so the method returns before
			// the result-code and popup checks below.
			if (null == mUploadMessage) {
				return;
			}

			// A cancelled result or one with no intent delivers null, so the page's chooser still
			// gets a reply. The callback is then cleared so it is answered only once.
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
		// Checked for every request code. A 22 from the editor screens opened in check_url is
		// passed on to this screen's caller, and the screen closes.
		if(resultCode == 22){
			setResult(22);
			finish();
		}
		switch (requestCode) {
		// For the popup flow, a picture from either source goes through the crop step. A cancel
		// deletes the placeholder file that was prepared for it; a picked image has none.
		case PICK_REQUEST:// 相册
			if (resultCode == RESULT_CANCELED) {
				return;
			}
			goCropImage(intent.getData());
			break;
		case CAMERA_REQUEST:// 拍照
			if (resultCode == RESULT_CANCELED) {
				camearFile.delete();
				return;
			}
			goCropImage(Uri.fromFile(camearFile));
			break;
		case CROP_REQUEST:// 裁剪拍照信息
			if (resultCode == RESULT_CANCELED) {
				cropFile.delete();
				return;
			}
			// The switch has no break here because this is the last case.
			setFile(cropFile);
		}
	}

	/**
	 * 裁切照片
	 * 
	 * @param uri
	 */
	private void goCropImage(Uri uri) {
		// A new crop target is allocated each time, so cropFile always refers to the latest crop.
		cropFile = FileUtils.getImageFile();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Equal aspect values give a 1:1 crop box, and the output is scaled to 200 by 200 pixels
		// as JPEG written to cropFile.
		intent.putExtra("aspectX", 200);// 裁剪框比例
		intent.putExtra("aspectY", 200);
		intent.putExtra("outputX", 200);// 输出图片大小
		intent.putExtra("outputY", 200);
		intent.putExtra("output", Uri.fromFile(cropFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_REQUEST);
	}

	/*
	 * 从系统相册选择图片
	 */
	@Override
	public void onSelectClick() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, PICK_REQUEST);
	}

	/*
	 * 拍照
	 */
	@Override
	public void onTakePhotoClick() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file is created before the camera starts so that onActivityResult can crop it or
		// delete it.
		camearFile = FileUtils.getImageFile();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(camearFile));
		startActivityForResult(intent, CAMERA_REQUEST);
	}

	/**
	 * 设置文件
	 * 
	 * @param imgFile
	 */
	private void setFile(File imgFile) {
		try {
			// The bitmap is decoded only to log its size. A read failure is printed and the upload
			// still goes ahead with the file.
			FileInputStream fis = new FileInputStream(imgFile.toString());
			Bitmap bitmap = BitmapFactory.decodeStream(fis);
			if (bitmap != null) {
				System.out.println("---Height:" + bitmap.getHeight() + "---Width:"
						+ bitmap.getWidth());
			}
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		advimg = imgFile;
		DiaogAndPostImage();
	}

	/**
	 * 弹出对话框并上传图片
	 */
	private void DiaogAndPostImage() {
		// The dialog is shown on the UI thread and the HTTP post runs on a new thread. Handler
		// message 1 later ends the dialog.
		onDialogStart();
		new Thread(new Runnable() {

			@Override
			public void run() {
				postImage();
			}
		}).start();
	}

	/**
	 * 上传图片
	 */
	private void postImage() {
		// The route planner makes the client follow the system's default ProxySelector.
		HttpClient httpclient = new DefaultHttpClient();
		// 按系统的代理设置连接
		((DefaultHttpClient) httpclient).setRoutePlanner(new ProxySelectorRoutePlanner(
				httpclient.getConnectionManager().getSchemeRegistry(), java.net.ProxySelector.getDefault()));
		HttpPost httppost = new HttpPost("http://shop.example/Info-UploadImg.html");
		try {
			// Multipart body with session_id as UTF-8 text and, when advimg is set, the image as
			// an "advimg" JPEG file part.
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			entity.addPart("session_id",
					new StringBody(BaseApplication.session_id, Charset.forName("UTF-8")));
			if (advimg != null) {
				FileBody image = new FileBody(advimg, "image/jpeg");
				entity.addPart("advimg", image);
			}
			httppost.setEntity(entity);
			// 发送上传请求
			HttpResponse response = httpclient.execute(httppost);
			int responsecode = response.getStatusLine().getStatusCode();
			handler.sendEmptyMessage(0);
			// Status 200 sends the body text as message 1. Any other status, or any exception,
			// sends a fixed failure text, so handler case 1 and onDialogEnd run on every outcome.
			if (responsecode == HttpStatus.SC_OK) {
				HttpEntity _entity = response.getEntity();
				String s = EntityUtils.toString(_entity);
				System.out.println(s);
				Message msg = new Message();
				msg.obj = s;
				msg.what = 1;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.obj = "上传失败，请检查网络!";
				msg.what = 1;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.obj = "上传失败，请检查网络!";
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Registered as local_obj. showSource prints the HTML string it is given.
	 */
	final class InJavaScriptLocalObj {
		public void showSource(String html) {
			System.out.println("====>html=" + html);
		}
	}

	/**
	 * Registered as injectedObject. Its annotated toString gives page scripts the name string.
	 */
	class JsObject {
		@Override
		@JavascriptInterface
		public String toString() {
			return "injectedObject";
		}
	}

	/**
	 * Shows JavaScript alerts in a non-cancelable dialog. OK confirms the result so the script can
	 * continue.
	 */
	private class WebChrome extends WebChromeClient {
		/* 标准JS警告框 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					WebViewContentActivity_hx.this)
					.setTitle(getString(R.string.app_name))
					.setMessage(message)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							});
			builder.setCancelable(false);
			builder.create();
			builder.show();
			return true;
		}
	}

	private class WebClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// load_url is updated before check_url runs, so onProgressChanged sees the page now
			// loading. The log line prints the intent's Url, not this URL.
			load_url = url;
			MyLog.logUrl("webview:" + Url);
			check_url(url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Dismisses whichever dialog is current, whether the one from init or the one
			// check_url created for the mark-insert page.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

}
