/*
 * Shows the account tab. On start-up it hides the login entry and fetches the user profile when
 * the stored login flag is set, then fills the name, signature and avatar views from the JSON
 * reply. Taps on the injected rows go through onclick. onclick first checks connectivity, then
 * sends a logged-out user to the login screen and a logged-in user to that row's activity.
 * onActivityResult reads the login flag again when a screen returns, then either reloads the
 * profile or restores the placeholder texts and shows the login entry. username, signature and
 * head_url hold the last loaded profile and are passed on to the account screen.
 */
package com.bradano.yohoo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.activity.Account_manageActivity;
import com.bradano.yohoo.activity.Login_activity;
import com.bradano.yohoo.activity.Marketing_DataActivity;
import com.bradano.yohoo.activity.Me_CollectCenterActivity;
import com.bradano.yohoo.activity.Me_MessageCenterActivity;
import com.bradano.yohoo.activity.Me_SettingActivity;
import com.bradano.yohoo.activity.Me_myXuanShangActivity;
import com.bradano.yohoo.activity.My_IncomeActivity;
import com.bradano.yohoo.activity.Youhou_EventActivity;
import com.bradano.yohoo.activity.Youhou_ServeActivity;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.base.BaseFragment;
import com.bradano.yohoo.helper.AppConfig;
import com.bradano.yohoo.helper.HttpUtil;
import com.bradano.yohoo.helper.SystemHelper;
import com.bradano.yohoo.util.ShareUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment_hx extends BaseFragment {

	@ViewInject(id = R.id.common_stv_title)
	private TextView title;
	@ViewInject(id = R.id.common_iv_logo)
	private LinearLayout back;
	@ViewInject(id = R.id.common_righttv)
	private TextView right;

	// 账户信息栏
	@ViewInject(click = "onclick", id = R.id.head_linelayout)
	private LinearLayout head_linelayout_view;
	// 登录入口（未登录时显示）
	@ViewInject(click = "onclick", id = R.id.linlayout_login_lin)
	private LinearLayout linlayout_login_lin;
	/**
	 * Each view injected with click = "onclick" sends its taps to onclick below, which tells them
	 * apart by view id.
	 */
	@ViewInject(click = "onclick", id = R.id.me_My_shoucang)
	private TextView shouCang;
	@ViewInject(click = "onclick", id = R.id.me_My_shouru)
	private TextView shouRu;
	@ViewInject(click = "onclick", id = R.id.me_My_gengduo)
	private TextView setting;
	@ViewInject(click = "onclick", id = R.id.me_My_fuwu)
	private TextView fuWu;
	@ViewInject(click = "onclick", id = R.id.me_My_huodong)
	private TextView huodong;
	@ViewInject(click = "onclick", id = R.id.me_My_xuanshang)
	private TextView xuanshang;
	@ViewInject(click = "onclick", id = R.id.me_My_xiaoxi)
	private TextView xiaoxi;
	@ViewInject(click = "onclick", id = R.id.me_My_yingxiao)
	private TextView yingxiao;

	// 用户名
	@ViewInject(id = R.id.user_name)
	private TextView user_name_view;

	// 个性签名
	@ViewInject(id = R.id.signature)
	private TextView signature_view;

	// 头像
	@ViewInject(id = R.id.me_head_img)
	private ImageView me_head_img;

	/**
	 * Set in init and passed to HttpUtil with each profile request.
	 */
	private BaseApplication application;

	/**
	 * Reads the saved login flag. It is created in init, so onclick and onActivityResult need init
	 * to have run first.
	 */
	private ShareUtil shareutil;

	/**
	 * These stay null until a reply with status "1" arrives, and then go to the account screen as
	 * extras.
	 */
	private String username;
	private String signature;
	private String head_url;

	private String TAG = "MeFragment_hx";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_me_hx, container, false);
		// Binds the @ViewInject fields and their click handlers to views in the inflated layout.
		// Every injected field is null until this runs.
		FinalActivity.initInjectedView(this, v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// The views are bound by now, so init can set their text and visibility.
		init();
	}

	@Override
	public void init() {
		init_title();
		application = (BaseApplication) getActivity().getApplicationContext();
		shareutil = new ShareUtil(getActivity());
		// When the login flag is not set, nothing is fetched and the login entry keeps its layout
		// visibility.
		if (shareutil.GetStatus("login")) {
			linlayout_login_lin.setVisibility(View.GONE);
			loadData();

		}
	}

	private void init_title() {
		title.setText(R.string.Me);
		back.setVisibility(View.GONE);
		right.setVisibility(View.GONE);
	}

	@Override
	public void loadData() {
		String url = "http://app-server.example/User-userinfo.html";
		HttpUtil.RequestGet(url, application, TAG,
				new HttpUtil.GetResultListner() {
					@Override
					public void Result(String resultData) {
						// A null or empty reply is ignored, and the views keep whatever they
						// showed before.
						if (resultData != null && resultData.length() > 0) {
							try {
								// Only status "1" updates the views. The reply string is parsed
								// again for each field read.
								if (new JSONObject(resultData).getString(
										"status").equals("1")) {
									username = new JSONObject(resultData)
											.getJSONObject("info").getString(
													"user_name");
									signature = new JSONObject(resultData)
											.getJSONObject("info").getString(
													"signature");
									head_url = new JSONObject(resultData)
											.getJSONObject("info").getString(
													"avator");

									
									// All three fields are read before any view changes, so a
									// reply missing any of them throws JSONException and leaves
									// every view as it was.
									user_name_view
											.setText((username == null) ? ""
													: username);

									signature_view
											.setText((signature == null) ? ""
													: signature);
									// avator is appended to the server base address, so an avator
									// of "img/a.png" loads the base address followed by
									// "img/a.png".
									ImageLoader.getInstance().displayImage(
											"http://app-server.example/" + head_url,
											me_head_img,
											BaseApplication.options);

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 20 or the login request code causes a re-check; any other result is
		// ignored, whatever the request code.
		if (resultCode == 20
				|| resultCode == AppConfig.RequestCode_login) {
			if (shareutil.GetStatus("login")) {
				linlayout_login_lin.setVisibility(View.GONE);
				loadData();

			} else {
				// Without these resets, the profile of the previous user would stay on screen
				// after the flag is cleared.
				user_name_view.setText(R.string.mingcheng);
				signature_view.setText(R.string.qianming);
				me_head_img
						.setImageResource(R.drawable.head_squre_picture);
				linlayout_login_lin.setVisibility(View.VISIBLE);
			}

		}
	}

	public void onclick(View v) {
		// With no connection, every row only shows a toast.
		if (!SystemHelper.isConnected(getActivity())) {
			showToast(getActivity(), getString(R.string.net_error));
		} else {
			// While logged out, any row opens the login screen for result, not just the login
			// entry, so onActivityResult can refresh the profile after login.
			if (!shareutil.GetStatus("login")) {
				Intent in = new Intent(getActivity(), Login_activity.class);
				startActivityForResult(in, AppConfig.RequestCode_login);
			} else {
				switch (v.getId()) {
				// 账户信息
				case R.id.head_linelayout:
					Intent in_account = new Intent(getActivity(),
							Account_manageActivity.class);
					in_account.putExtra("user_name", username);
					in_account.putExtra("signature", signature);
					in_account.putExtra("avator", head_url);
					// Started with request code 200, but only the result code is checked on
					// return. The account screen therefore has to return 20 for the profile to
					// reload.
					startActivityForResult(in_account, 200);

					break;
				// 我的收藏
				case R.id.me_My_shoucang:
					Intent in_shoucang = new Intent(getActivity(),
							Me_CollectCenterActivity.class);
					startActivity(in_shoucang);
					break;
				// 我的收入
				case R.id.me_My_shouru:
					Intent in_shouru = new Intent(getActivity(),
							My_IncomeActivity.class);
					startActivity(in_shouru);
					break;
				// 我的悬赏
				case R.id.me_My_xuanshang:
					Intent in_xuanshang = new Intent(getActivity(),
							Me_myXuanShangActivity.class);
					startActivity(in_xuanshang);
					break;

				// 营销数据
				case R.id.me_My_yingxiao:
					Intent in_yingxiao = new Intent(getActivity(),
							Marketing_DataActivity.class);
					startActivity(in_yingxiao);
					break;

				// 优侯活动
				case R.id.me_My_huodong:
					Intent in_huodong = new Intent(getActivity(),
							Youhou_EventActivity.class);
					startActivity(in_huodong);
					break;

				// 消息中心
				case R.id.me_My_xiaoxi:
					Intent in_xiaoxi = new Intent(getActivity(),
							Me_MessageCenterActivity.class);
					startActivity(in_xiaoxi);
					break;

				// 优侯服务
				case R.id.me_My_fuwu:
					Intent in_fuwu = new Intent(getActivity(),
							Youhou_ServeActivity.class);
					startActivity(in_fuwu);
					break;

				// 更多
				case R.id.me_My_gengduo:
					Intent in_Setting = new Intent(getActivity(),
							Me_SettingActivity.class);

					// Like the account screen, settings triggers a re-check only by returning
					// result code 20 or the login request code.
					startActivityForResult(in_Setting, 200);
					break;
				// 登录
				case R.id.linlayout_login_lin:

					// Reached only when logged in, because the logged-out branch above already
					// handles taps on every row.
					Intent in_login = new Intent(getActivity(),
							Login_activity.class);
					startActivityForResult(in_login,
							AppConfig.RequestCode_login);
					break;
				default:
					break;
				}
			}

		}
	}

}
