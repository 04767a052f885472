/*
 * Runs a splash screen that fades the view from half to full opacity over three seconds and then
 * asks the server for a session id. getSession_id sends the stored id if there is one, saves the
 * returned id in BaseApplication and in ShareUtil, and sets the "login" flag to true only when the
 * server returns the same id. If AppConfig.isFirst has never been written, get_Pager downloads the
 * guide images to external storage and opens StartPagerActivity with their paths. Any other
 * outcome opens Main_activity. Main_activity writes isFirst, so the guide keeps appearing until
 * the main screen has been reached once.
 */
package com.bradano.yohoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivtiy;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.bean.banner;
import com.bradano.yohoo.helper.AppConfig;
import com.bradano.yohoo.helper.StringRequest;
import com.bradano.yohoo.util.MyLog;
import com.bradano.yohoo.util.ShareUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class Main_StartActivity extends BaseActivtiy {

	AlphaAnimation aa;

	private BaseApplication application;

	private ShareUtil shareUtil;

	/**
	 * Counts finished downloads, failed ones included. The count is compared with banners.size()
	 * to detect that every callback has arrived.
	 */
	int page_i = 0;

	List<banner> banners = new ArrayList<banner>();

	/**
	 * Indexed by banner position. An entry stays null when its download failed.
	 */
	String[] ImgFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		application = (BaseApplication) getApplicationContext();

		shareUtil = new ShareUtil(this);

		View view = View.inflate(this, R.layout.activity_main_start, null);
		setContentView(view);

		// The download targets under YoHoo must have their directory before get_Pager writes into
		// it.
		craet_filePath();

		aa = new AlphaAnimation(0.5f, 1f);

		aa.setDuration(3 * 1000);

		view.setAnimation(aa);

		// onAnimationEnd is the only trigger for the session request, so the three-second fade
		// also acts as the splash delay.
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				getSession_id();

			}
		});

	}

	private void openActivity(Class<Main_activity> main_activity) {

		Intent intent = new Intent(this, main_activity);

		startActivity(intent);

	}

	@Override
	public void init() {

	}

	@Override
	public void loadData() {

	}

	public void getSession_id() {

		final String localSess_id = shareUtil.GetContent("session_id");

		final String url;

		// With nothing stored, the endpoint is called bare. A stored id "abc" gives the same URL
		// with "?session_id=abc" appended.
		if (TextUtils.isEmpty(localSess_id)) {

			url = "http://app.example/Index-app_session_id.html";

		} else {

			url = "http://app.example/Index-app_session_id.html" + "?session_id=" + localSess_id;

		}

		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						if (StringRequest.CheckJson(application.getApplicationContext(),
								response)) {

							// Expects a reply shaped like {"info":{"session_id":...}}. A missing
							// key or a non-object here throws inside the listener.
							String session_id = new JsonParser().parse(response).getAsJsonObject()
									.get("info").getAsJsonObject().get("session_id")
									.getAsString();

							MyLog.logResponse("获取Sessid" + session_id);

							BaseApplication.session_id = session_id;

							// For example, stored "abc" and returned "abc" keeps the user logged
							// in, while a returned "def" clears the flag and forces a new login.
							if (localSess_id == null
									|| !localSess_id.equals(session_id)) {

								shareUtil.SetStatus("login", false);

							} else {

								shareUtil.SetStatus("login", true);

							}

							// Saved so that the next launch sends this id back.
							shareUtil.SetContent("session_id", session_id);

							// 上次是否有存储的引导页面
							if (shareUtil.GetContent(AppConfig.isFirst) == null) {

								// On failure get_Pager opens Main_activity itself, so this
								// callback only handles the guide path.
								get_Pager(new DownFileListner() {

									@Override
									public void Success(boolean type) {

										// 进入引导页面

										Intent intent = new Intent(Main_StartActivity.this,
												StartPagerActivity.class);

										// Slots for failed downloads are passed on as null.
										intent.putExtra("path", ImgFile);
										startActivity(intent);
										
										finish();

									}
								});

							} else {

								openActivity(Main_activity.class);

								finish();

							}

						} else {

							// CheckJson rejected the reply, so the app continues to the main
							// screen with the user treated as logged out.
							openActivity(Main_activity.class);

							shareUtil.SetStatus("login", false);

							finish();

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						MyLog.logResponse(getString(R.string.get_sessid) + error);

						openActivity(Main_activity.class);

						shareUtil.SetStatus("login", false);

						finish();

					}
				});

		application.addToRequestQueue(stringRequest);

	}

	public interface DownFileListner {

		void Success(boolean type);

	}

	private void get_Pager(final DownFileListner downFileListner) {

		// Uses the session id that getSession_id has just stored.
		String url = "http://app.example/Index-index.html" + "?session_id="
				+ BaseApplication.session_id;

		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						MyLog.logResponse("返回：" + response);

						if (!StringRequest.CheckJson(application.getApplicationContext(), response)) {

							openActivity(Main_activity.class);

							finish();

							return;

						}
						
						// The image list is read from info.index_imgs and re-serialised so that
						// Gson can map each element to a banner.
						String arryjson = new JsonParser().parse(response)
								.getAsJsonObject().get("info").getAsJsonObject().get("index_imgs")
								.getAsJsonArray().toString();

						banners = new Gson().fromJson(
								arryjson,
								new TypeToken<List<banner>>() {
								}.getType());
						
						if (banners.size() > 0) {
							
							ImgFile = new String[banners.size()];

							FinalHttp finalHttp = new FinalHttp();

							for (int i = 0; i < banners.size(); i++) {
								
								// The anonymous callback can only capture a final variable, so i
								// is copied into j, and each callback writes its own ImgFile slot.
								final int j = i;

								// Each image goes to YoHoo/<index>_page.jpg, so the third banner
								// becomes 2_page.jpg. img_url is appended to the host as a
								// relative path.
								finalHttp
										.download(
												"http://app.example/"
														+ banners.get(i)
																.getImg_url(),
												Environment
														.getExternalStorageDirectory()
														+ File.separator
														+ "YoHoo/"
														+ i + "_page.jpg",
												new AjaxCallBack<File>() {

													@Override
													public void onSuccess(
															File t) {

														MyLog.logUrl("t.getPath();   "
																+ t.getPath());

														// With three banners, Success fires on the third
														// callback, whichever download finishes last and
														// whether or not it succeeded.
														page_i = page_i + 1;
														ImgFile[j] = t.getPath();

														if (page_i >= banners.size()) {

															downFileListner.Success(true);

														}

													}

													@Override
													public void onFailure(Throwable t,
															int errorNo, String strMsg) {

														// 下载失败的页面留空，照样进入引导页面
														page_i = page_i + 1;

														if (page_i >= banners.size()) {

															downFileListner.Success(true);

														}

													}

												});

							}
						} else {

							// An empty image list skips the guide and also clears the "login"
							// flag.
							openActivity(Main_activity.class);

							shareUtil.SetStatus("login", false);

							finish();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						openActivity(Main_activity.class);

						finish();

					}
				});

		application.addToRequestQueue(request);

	}

	private void craet_filePath() {

		String path = Environment.getExternalStorageDirectory() + File.separator + "YoHoo";

		File myCaptureFile = new File(path);

		if (!myCaptureFile.exists()) {

			myCaptureFile.mkdirs();

		}

	}

}
