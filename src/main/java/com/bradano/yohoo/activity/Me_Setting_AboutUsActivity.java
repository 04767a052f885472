/*
 * About page. init_title hides the header's right text, sets the title and shows the app version
 * with a "V" prefix. Two items open WebViewContentActivity_hx, each passing a "title" and a "url"
 * extra for the page to load. The back area finishes the activity.
 */
package com.bradano.yohoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivtiy;
import com.bradano.yohoo.helper.SystemHelper;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 关于youhou
 */
public class Me_Setting_AboutUsActivity extends BaseActivtiy {
	@ViewInject(id=R.id.common_righttv) private TextView rightTitle;
	@ViewInject(id=R.id.common_stv_title) private TextView title;
	@ViewInject(id=R.id.isnew_icon) private TextView isnew_icon;
	@ViewInject(id=R.id.aboutus_version) private TextView aboutus_version;
	@ViewInject(click="onclick",id=R.id.common_iv_logo) private LinearLayout back;
	@ViewInject(click="onclick",id=R.id.youho_guanwang) private TextView youho_guanwang;
	@ViewInject(click="onclick",id=R.id.about_weixin) private TextView about_weixin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_yohoo);
		init();
	}
	
	@Override
	public void init() {
		init_title();
	}
	
	private void init_title() {
		title.setText(getString(R.string.about_us));
		rightTitle.setVisibility(View.GONE);
		// For example, a version name of 2.1 is shown as "V2.1".
		aboutus_version.setText("V"+SystemHelper.getAppVersionName(this));
		
	}

	@Override
	public void loadData() {
		
	}
	
	/**
	 * Receives taps from the three views whose injected click attribute names this method.
	 */
	public void onclick(View v) {
		
		switch (v.getId()) {
		case R.id.youho_guanwang:
			// The title comes from a string resource and the address is passed as the "url" extra;
			// each item builds its own intent.
			Intent intent = new Intent(this,WebViewContentActivity_hx.class);
			intent.putExtra("title", getString(R.string.yohoo_guanwang));
			intent.putExtra("url", "http://www.portal.example/youhouphone");
			startActivity(intent);
			break;
		case R.id.about_weixin:
			Intent intent2 = new Intent(this,WebViewContentActivity_hx.class);
			intent2.putExtra("title", getString(R.string.yohoo_weixin));
			intent2.putExtra("url", "http://api.shop.example/Info-wechat.html");
			startActivity(intent2);
			break;
		case R.id.common_iv_logo:
		
			finish();
			break;
		
		}
	}
	
	
}
