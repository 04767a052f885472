/*
 * Shows a reward article built entirely from intent extras: title, cash and peaches per person,
 * content and an optional image. Forward sends the id to the forward endpoint. On a non-null
 * reply, the screen sets result 20 for its own caller and opens
 * `Forward_Xuanshang_SuccessActivity` for a result. When that screen returns result 20, this one
 * finishes as well, so the result goes back to the original caller.
 */
package com.bradano.yohoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivtiy;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.helper.ContactUtil;
import com.bradano.yohoo.helper.HttpUtil;
import com.bradano.yohoo.util.MyLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 悬赏详情：显示悬赏文章和每人的现金、桃子，转发后进入转发成功页
 */
public class Xuanshang_DetailActivity extends BaseActivtiy {
	@ViewInject(click = "onclick", id = R.id.common_iv_logo)
	private LinearLayout back;
	@ViewInject(id = R.id.common_stv_title)
	private TextView title;
	@ViewInject(id = R.id.common_righttv)
	private TextView right;
	@ViewInject(id = R.id.xuanshang_detail_title)
	private TextView article_title;
	@ViewInject(id = R.id.xuanshang_detail_money)
	private TextView money;
	@ViewInject(id = R.id.xuanshang_detail_peach)
	private TextView peach;
	@ViewInject(id = R.id.xuanshang_detail_image)
	private ImageView article_image;
	@ViewInject(id = R.id.xuanshang_detail_content)
	private TextView article_content;
	@ViewInject(click = "onclick", id = R.id.xuanshang_detail_forward)
	private TextView forward;
	/**
	 * Taken from the "id" extra and used only in the forward URL.
	 */
	private String id;
	private BaseApplication application;
	private String TAG = "Xuanshang_DetailActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuanshang_detail);
		application = (BaseApplication) getApplicationContext();
		init();
	}

	@Override
	public void init() {
		title.setText(R.string.xuanshang);
		right.setVisibility(View.GONE);
		id = getIntent().getStringExtra("id");
		article_title.setText(getIntent().getStringExtra("title"));
		money.setText("现金：" + getIntent().getStringExtra("moneyave") + "元/人");
		peach.setText("桃子：" + getIntent().getStringExtra("peachave") + "个/人");
		article_content.setText(getIntent().getStringExtra("article_content"));
		String image = getIntent().getStringExtra("article_image");
		// A null or empty image extra hides the ImageView, so no blank image area is left.
		if (image != null && !image.equals("")) {
			ImageLoader.getInstance().displayImage(image, article_image, BaseApplication.options);
		} else {
			article_image.setVisibility(View.GONE);
		}
	}

	@Override
	public void loadData() {

	}

	/**
	 * 转发悬赏
	 */
	private void forward() {
		onDialogStart();
		String url = ContactUtil.Info_Forward + "?id=" + id;
		MyLog.logUrl("转发悬赏：" + url);
		HttpUtil.RequestGet(url, application, TAG, new HttpUtil.GetResultListner() {

			@Override
			public void Result(String result) {
				onDialogEnd();
				// A null result counts as failure: the dialog closes and the screen stays open.
				if (result != null) {
					// The result is set before the success screen opens, so it is already in place
					// whenever this activity finishes.
					setResult(20);
					Intent intent = new Intent(Xuanshang_DetailActivity.this, Forward_Xuanshang_SuccessActivity.class);
					// Only the result code is checked on return, not this request code.
					startActivityForResult(intent, 20);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 20 from the success screen closes this screen. Any other result, such as
		// leaving by back, keeps it open.
		if (resultCode == 20) {
			finish();
		}
	}

	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.common_iv_logo:
			finish();
			break;
		case R.id.xuanshang_detail_forward:
			forward();
			break;
		default:
			break;
		}
	}
}
