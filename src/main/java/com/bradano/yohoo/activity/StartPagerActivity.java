/*
 * Shows a swipeable start-up pager of images whose paths come in the launching intent, with a dot
 * indicator. A start button appears only on the second page. Tapping it either just closes the
 * pager, when the intent carries a type extra, or opens the main activity first. Two request
 * helpers also live here: one fetches banner image URLs into imgUrl, and one gets a session id,
 * stores it in the application and in preferences, and records whether the login still holds. Both
 * depend on onCreate having set application and shareUtil.
 */
package com.bradano.yohoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bradano.yohoo.R;
import com.bradano.yohoo.adapter.StartPagerAdapter;
import com.bradano.yohoo.autoscrollviewpager.AutoScrollViewPager;
import com.bradano.yohoo.base.BaseActivtiy;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.bean.banner;
import com.bradano.yohoo.helper.StringRequest;
import com.bradano.yohoo.helper.SystemHelper;
import com.bradano.yohoo.util.MyLog;
import com.bradano.yohoo.util.ShareUtil;
import com.bradano.yohoo.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * @describe 启动界面滑动布局
 */
public class StartPagerActivity extends BaseActivtiy implements View.OnClickListener {

	@ViewInject(id = R.id.start_banner_autoViewPager)
	private AutoScrollViewPager start_banner_autoViewPager;// viewpager
	@ViewInject(id = R.id.start_banner_button)
	private Button start_banner_button;// 按钮
	@ViewInject(id = R.id.start_banner_dots)
	private CirclePageIndicator pageIndicator;// 小点点

	private StartPagerAdapter pagerAdapter;// 适配器

	/**
	 * Filled from the "path" extra and passed to the adapter. get_Pager later assigns a new array
	 * to this field, while the adapter was constructed with the earlier reference.
	 */
	private String[] imgUrl = null;//图片路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startpager);
		// Hidden at launch; the page listener shows it on page index 1.
		start_banner_button.setVisibility(View.INVISIBLE);
		// Assigned before any request helper can run, because both request methods dereference
		// application and shareUtil.
		application = (BaseApplication) getApplicationContext();
		shareUtil = new ShareUtil(this);
		// Null when the intent has no "path" extra; it is passed to the adapter as is.
		imgUrl = getIntent().getStringArrayExtra("path");// 获取图片路径
		init_pager();
		start_banner_button.setOnClickListener(this);
	}

	private void get_Pager() {
		String url = "http://api.example/Index-index.html?session_id="
				+ BaseApplication.session_id;
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						MyLog.logResponse("返回：" + response);
						@SuppressWarnings("deprecation")
						JsonParser parser = new JsonParser();
						// Expects an object whose info object holds an index_imgs array. If info
						// or index_imgs is missing, Gson returns null there and this listener
						// throws.
						JsonObject jsonObject = parser.parse(response)
								.getAsJsonObject();
						JsonElement element = jsonObject.get("info");
						JsonObject object = element.getAsJsonObject();
						JsonArray arry = object.get("index_imgs")
								.getAsJsonArray();
						String arryjson = arry.toString();
						List<banner> list = new ArrayList<banner>();
						// The anonymous TypeToken subclass keeps the generic List<banner> type
						// available to Gson at runtime.
						list = new Gson().fromJson(arryjson,
								new TypeToken<List<banner>>() {
								}.getType());
						// Sized to the parsed list; for example, three banners give a three-slot
						// array filled with each banner's img_url in order.
						imgUrl = new String[list.size()];

						for (int i = 0; i < list.size(); i++) {
							imgUrl[i] = list.get(i).getImg_url();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});

		application.addToRequestQueue(request);
	}

	/**
	 * @describe 初始化视图
	 */
	private void init_pager() {
		pagerAdapter = new StartPagerAdapter(this, imgUrl);
		start_banner_autoViewPager.setAdapter(pagerAdapter);
		pageIndicator.setViewPager(start_banner_autoViewPager);

		start_banner_autoViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Position 1 is the second page, where the button fades in over one second
						// from half to full opacity. Every other page hides it again.
						if (position == 1) {
							start_banner_button.setVisibility(View.VISIBLE);
							AlphaAnimation aa = new AlphaAnimation(0.5f, 1f);
							aa.setDuration(1000);
							start_banner_button.setAnimation(aa);
						} else {
							start_banner_button.setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
	}

	@Override
	public void init() {

	}

	@Override
	public void loadData() {

	}

	@Override
	public void onClick(View v) {
		// Only whether the type extra is present matters, not its value. Any non-null value just
		// closes the pager. Without it, Main_activity is started and the pager is finished, so
		// back does not return to it.
		String type = getIntent().getStringExtra("type");// 判断是不是引导页
		if (type != null) {
			finish();
		} else {

			Intent intent = new Intent(this, Main_activity.class);
			startActivity(intent);
			finish();
		}
	}

	/* 获取sessionID */
	private BaseApplication application;
	private ShareUtil shareUtil;

	/**
	 * Chooses the request by whether a stored id exists. The stored id is sent as a query
	 * parameter; with none, the bare request is used.
	 */
	public void getSession_id() {
		String url = null;
		final String localSess_id = shareUtil.GetContent("session_id");
		if(TextUtils.isEmpty(localSess_id)){
			url = "http://api.example/Index-app_session_id.html";
		}else{
			url = "http://api.example/Index-app_session_id.html"+"?session_id="+localSess_id;
		}
		StringRequest stringRequest = new StringRequest(Request.Method.GET,url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (StringRequest.CheckJson(application
								.getApplicationContext(), response)) {
							JsonParser parser = new JsonParser();
							JsonObject json = parser.parse(response)
									.getAsJsonObject();
							JsonObject info = json.get("info").getAsJsonObject();
							String session_id = info.get("session_id")
									.getAsString();// 获取session_id

							MyLog.logResponse(getString(R.string.get_sessid) + session_id);
							BaseApplication.session_id = session_id;
							// The login flag is set true only when the server returns the same id
							// that was stored locally; a new or changed id marks the user logged
							// out. The instanceof test here acts as a non-null check.
							if(localSess_id instanceof String && localSess_id.equals(session_id)){
								shareUtil.SetStatus("login", true);
							}else{
								shareUtil.SetStatus("login", false);
							}
							// The new id is saved after the comparison, so the next call compares
							// against it.
							shareUtil.SetContent("session_id", session_id);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						MyLog.logResponse(getString(R.string.get_sessid) + error);
						// Each failure while SystemHelper reports a connection immediately queues
						// another identical request. When not connected, the method just stops.
						if (SystemHelper.isConnected(application)) {
							getSession_id();// 重新获取
						}
					}
				});
		application.addToRequestQueue(stringRequest);
	}
}
