/*
 * Shows the user's peach count, cash balance and rounded avatar, fetched as JSON from the
 * user-info endpoint through HttpUtil.RequestGet. init builds the shared image options and then
 * calls loadData, whose callback fills the text views and starts the avatar download. Buttons open
 * the bank card, recharge, withdraw and buy-peach screens, all with request code 1. When one of
 * them returns, onActivityResult checks only the result code: 111 is passed up to this screen's
 * caller and the screen closes, while 110 fetches the balances again.
 */
package com.bradano.yohoo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivtiy;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.helper.HttpUtil;
import com.bradano.yohoo.util.MyLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收入
 * 
 * */
public class My_IncomeActivity extends BaseActivtiy{
	/**
	 * Passed to HttpUtil.RequestGet as the request tag.
	 */
	private String TAG="My_IncomeActivity"; 
	private String peach;
	private String head_url;
	/**
	 * Static, so every instance shares it; init rebuilds it each time and the response callback
	 * reads it when showing the avatar.
	 */
	public static DisplayImageOptions options;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_income);
		init();
	}
	@ViewInject(id = R.id.common_stv_title)
	TextView common_stv_title_view;
	@ViewInject(click = "onclick", id = R.id.buy_peach_btn)
	Button buy_peach_btn_view;
	@ViewInject(click = "onclick", id = R.id.linlayout_add_bankcard_btn)
	LinearLayout linlayout_add_bankcard_btn_view;
	private BaseApplication application;
	@ViewInject(click = "onclick", id = R.id.recharge_btn)
	Button recharge_btn_view;
	@ViewInject(click = "onclick", id = R.id.withdraw_cash_btn)
	Button withdraw_cash_btn_view;
	@ViewInject(click = "onclick", id = R.id.common_iv_logo)
	LinearLayout common_iv_logo_view;
	@ViewInject(id = R.id.text_peach)
	TextView text_peach;
	@ViewInject(id = R.id.img_head)
	ImageView img_head;
	@ViewInject(id = R.id.common_righttv)
	private TextView Topright;
	@ViewInject(id = R.id.text_money)
	TextView text_money;
	private String money;
	@Override
	public void init() {
		common_stv_title_view.setText(R.string.income);
		application=(BaseApplication) getApplication();
		
		// The corner radius is 62dp converted to pixels, so on a density 2.0 screen dip2px gives
		// 124 px.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(dip2px(this, 62))) // 设置成圆角图片
				.imageScaleType(ImageScaleType.EXACTLY).build();
		// Runs after options is assigned, so the avatar display in the callback has its options
		// ready.
		loadData();
		Topright.setVisibility(View.GONE);
	}

	@Override
	public void loadData() {
		String url = "http://app.example/User-userinfo.html";
		HttpUtil.RequestGet(url, application, TAG,new HttpUtil.GetResultListner() {

			@Override
			public void Result(String result) {
				MyLog.logResponse("个人信息:" + result);
				// A null or empty response is skipped, and the views keep whatever they showed
				// before.
				if (result != null && result.length() > 0) {
					try {
						// Views change only when status is "1". The response is parsed again for
						// each field, so a missing info key or field throws JSONException before
						// any setText, and nothing is updated.
						if (new JSONObject(result).getString("status").equals(
								"1")) {
							peach = new JSONObject(result)
									.getJSONObject("info").getString("peach");
							money = new JSONObject(result)
							.getJSONObject("info").getString("money");
							head_url=new JSONObject(result)
									.getJSONObject("info").getString("avator");
							// For example, peach "5" shows as "5个" and money "12.50" shows as
							// "￥12.50".
							text_peach.setText(peach == null ? "0": peach+"个");
							text_money.setText(money == null ? "0.00": "￥"+money);
							// avator holds a path, which is appended to the server base address.
							ImageLoader.getInstance().displayImage("http://app.example/"+head_url, img_head, options);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Bound by name through the ViewInject click attribute. Each child screen is started for a
	 * result so that onActivityResult can react to its result code.
	 */
	public void onclick(View v) {
		switch (v.getId()) {
		// 添加银行卡
		case R.id.linlayout_add_bankcard_btn:
			Intent intent=new Intent(My_IncomeActivity.this,BankCard_Activity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.recharge_btn:
			Intent recharge_intent=new Intent(My_IncomeActivity.this,Recharge_Activity.class);
			startActivityForResult(recharge_intent, 1);
			break;
		case R.id.withdraw_cash_btn:
			Intent Withdraw_Cash_intent=new Intent(My_IncomeActivity.this,Withdraw_CashActivity.class);
			startActivityForResult(Withdraw_Cash_intent, 1);
			break;
		case R.id.buy_peach_btn:
			Intent buy_peach_intent=new Intent(My_IncomeActivity.this,Buy_PeachActivity.class);
			startActivityForResult(buy_peach_intent, 1);
			break;
			case R.id.common_iv_logo:
				finish();
				break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The two checks are independent, so only 111 finishes the screen. 110 means the balance
		// changed, so it is fetched again.
		if (resultCode == 111) {
			setResult(111);
			finish();
		}
		if (resultCode == 110) {
			loadData();
		}
	}
	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel: 62 dip at density 2.25 gives
	 * 139.5, plus 0.5 is 140.0, so the result is 140.
	 */
	public static int dip2px(Context context, float dipValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (dipValue * scale + 0.5f);
	}
}
