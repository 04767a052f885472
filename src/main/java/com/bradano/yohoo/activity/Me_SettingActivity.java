/*
 * Settings screen that routes taps to account management, feedback and about pages, and handles
 * logout. Account management is started for a result with request code 200. If a child activity
 * returns result code 20, this activity sets 20 as its own result. Logout sets the "login" flag
 * false through ShareUtil and sets result AppConfig.RequestCode_login. It then fires a logout GET
 * and finishes without waiting; the reply is only logged.
 */
package com.bradano.yohoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivtiy;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.helper.AppConfig;
import com.bradano.yohoo.helper.HttpUtil;
import com.bradano.yohoo.util.MyLog;
import com.bradano.yohoo.util.ShareUtil;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多设置
 */
public class Me_SettingActivity extends BaseActivtiy {
	
	@ViewInject(id = R.id.common_iv_logo,click = "onclick")
	private LinearLayout back;
	@ViewInject(id=R.id.common_stv_title) private TextView title;
	@ViewInject(id=R.id.common_righttv) private TextView right;
	@ViewInject(id=R.id.setting_account_manage,click="onclick") private FrameLayout setting_account_manage;//帐号管理
	@ViewInject(id=R.id.setting_feedback,click="onclick") private FrameLayout setting_feedback21;//意见反馈
	@ViewInject(id=R.id.setting_feedback,click="onclick") private FrameLayout setting_feedback;//意见反馈
	@ViewInject(id=R.id.setting_about_youhou,click="onclick") private FrameLayout setting_about_youhou;//关于youhou
	@ViewInject(id=R.id.buy_btn,click="onclick") private Button buy_btn;
	
	
	private String TAG = "Me_SettingActivity";
	private ShareUtil shareutil;
	private BaseApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before init so the injected title views exist when init_title reads
		// them.
		setContentView(R.layout.activity_setting_zhq);
		
		init();
	}

	@Override
	public void init() {
		init_title();
		shareutil = new ShareUtil(this);
		application = (BaseApplication) getApplicationContext();
		
	}
	
	private void init_title() {
		title.setText("更多设置");
		back.setVisibility(View.VISIBLE);
		right.setVisibility(View.GONE);
	}

	@Override
	public void loadData() {

		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// requestCode is not checked, so a result code of 20 from any started child is passed on;
		// other codes leave this activity's result as it was.
		if(resultCode==20){
			setResult(20);
		}
	}
	
	
	public void onclick(View view){
		
		switch (view.getId()) {
		case R.id.setting_account_manage://帐号管理
			Intent intent = new Intent(this, Account_manageActivity.class);
			// Started for a result so a code of 20 from account management can reach
			// onActivityResult.
			startActivityForResult(intent, 200);
			break;
		case R.id.setting_feedback://意见反馈
			Intent feedbackIntent = new Intent(this, Me_Setting_FeedbackActivity.class);
			startActivity(feedbackIntent);
			break;
		case R.id.setting_about_youhou://关于youhou
			Intent aboutIntent = new Intent(this, Me_Setting_AboutUsActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.common_iv_logo:
			finish();
			break;
			
		case R.id.buy_btn://注销
			// The local flag and the result are set before the request is sent, so the caller sees
			// a logout even if the network call fails.
			shareutil.SetStatus("login", false);// 设置登录状态
			setResult(AppConfig.RequestCode_login);
			logout();
			// finish follows straight after logout, which only queues the request and does not
			// wait for its reply.
			finish();
			break;

		default:
			break;
		}
		
	}
	
	private void logout() {
		String url = "http://api.shop.example/User-logout.html";
		HttpUtil.RequestGet(url, application, TAG, new HttpUtil.GetResultListner() {

			@Override
			public void Result(String result) {
				MyLog.logResponse("个人信息:"+result);
				// A null or empty reply is skipped. Even status "1" leads to no action, so the
				// reply has no effect beyond the log line.
				if(result != null && result.length() > 0){
					try {
						JSONObject object = new JSONObject(result);
						if(object.getString("status").equals("1")){
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
