/*
 * Hosts four fragments declared in the layout and switches between them as bottom tabs. init hides
 * all four and shows the first. Each onclick begins a new hide-all transaction, shows the tapped
 * fragment, and colours that tab's icon and label red while the others turn black. Activity
 * results are forwarded only to the fourth fragment. The back key must be pressed twice within two
 * seconds: the second press clears BaseApplication.user_id, finishes every activity registered
 * with ActivityManager and ends the process. init also writes AppConfig.isFirst, which tells
 * Main_StartActivity to skip the guide on later launches.
 */
package com.bradano.yohoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.ActivityManager;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.helper.AppConfig;
import com.bradano.yohoo.util.ShareUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class Main_activity extends FragmentActivity {

	@ViewInject(click = "onclick", id = R.id.home_radio)
	private LinearLayout home_layout;

	@ViewInject(click = "onclick", id = R.id.Myorder_radio)
	private LinearLayout Myorder_layout;

	@ViewInject(click = "onclick", id = R.id.OrderService_radio)
	private LinearLayout OrderService_layout;

	@ViewInject(click = "onclick", id = R.id.me_radio)
	private LinearLayout me_layout;

	/**
	 * Index 0 is home, 1 Myorder, 2 OrderService and 3 Me. onclick and onActivityResult both rely
	 * on this order.
	 */
	private Fragment[] mFragments;

	private FragmentManager fragmentManager;

	/**
	 * A transaction can be committed only once, so init and every tap begin a new one.
	 */
	private FragmentTransaction fragmentTransaction;

	@ViewInject(id = R.id.home_radio_img)
	private ImageView home_layout_img;

	@ViewInject(id = R.id.Myorder_radio_img)
	private ImageView Myorder_layout_img;

	@ViewInject(id = R.id.OrderService_radio_img)
	private ImageView OrderService_layout_img;

	@ViewInject(id = R.id.me_radio_img)
	private ImageView me_layout_img;

	@ViewInject(id = R.id.home_radio_tv)
	private TextView home_layout_tv;

	@ViewInject(id = R.id.Myorder_radio_tv)
	private TextView Myorder_layout_tv;

	@ViewInject(id = R.id.OrderService_radio_tv)
	private TextView OrderService_layout_tv;

	@ViewInject(id = R.id.me_radio_tv)
	private TextView me_layout_tv;

	private BaseApplication application;

	private ShareUtil shareUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main_hx);

		// 将activity 添加到栈中
		ActivityManager.getInstance().addActivity(this);

		// This activity extends FragmentActivity, so injection is triggered by hand. It must come
		// after setContentView so that the annotated ids exist, or the fields stay null and no
		// taps reach onclick.
		FinalActivity.initInjectedView(this);

		init();

		craet_filePath();

	}

	private void init() {

		mFragments = new Fragment[4];

		fragmentManager = getSupportFragmentManager();

		// The fragments come from fragment tags in activity_main_hx and are looked up by these ids
		// rather than created here.
		mFragments[0] = fragmentManager.findFragmentById(R.id.fragment_home);
		mFragments[1] = fragmentManager.findFragmentById(R.id.fragment_Myorder);
		mFragments[2] = fragmentManager
				.findFragmentById(R.id.fragment_OrderService);
		mFragments[3] = fragmentManager.findFragmentById(R.id.fragment_Me);

		fragmentTransaction = fragmentManager.beginTransaction()
				.hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2])
				.hide(mFragments[3]);

		// 将Fragment0显示在当前界面
		fragmentTransaction.show(mFragments[0]).commit();

		shareUtil = new ShareUtil(this);
		
		// Main_StartActivity reads this marker to decide whether to show the guide pages.
		shareUtil.SetContent(AppConfig.isFirst, "NoFirst");

	}

	private void craet_filePath() {

		String path = Environment.getExternalStorageDirectory() + File.separator + "YoHoo";

		File myCaptureFile = new File(path);

		if (!myCaptureFile.exists()) {

			myCaptureFile.mkdirs();

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the Me fragment receives results, and the null check covers the case where the
		// layout does not provide it.
		if (mFragments[3] != null) {

			mFragments[3].onActivityResult(requestCode, resultCode, data);

		}

	}

	public void onclick(View view) {

		fragmentTransaction = fragmentManager.beginTransaction()
				.hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2])
				.hide(mFragments[3]);

		switch (view.getId()) {

		case R.id.home_radio:

			// Each case follows the same pattern: show one fragment, give its icon the red
			// drawable and its label title_red, and reset the other three to the black drawables
			// and radio_text.
			fragmentTransaction.show(mFragments[0]).commit();

			// 设置点击显示颜色
			home_layout_img.setImageResource(R.drawable.index_red_ico);
			Myorder_layout_img.setImageResource(R.drawable.marketing_black_ico);
			OrderService_layout_img
					.setImageResource(R.drawable.reward_black_ico);
			me_layout_img.setImageResource(R.drawable.i_black_ico);

			home_layout_tv.setTextColor(getResources().getColor(
					R.color.title_red));
			Myorder_layout_tv.setTextColor(getResources().getColor(
					R.color.radio_text));
			OrderService_layout_tv.setTextColor(getResources().getColor(
					R.color.radio_text));
			me_layout_tv.setTextColor(getResources().getColor(
					R.color.radio_text));

			break;

		case R.id.Myorder_radio:

			fragmentTransaction.show(mFragments[1]).commit();

			home_layout_img.setImageResource(R.drawable.index_black_ico);
			Myorder_layout_img.setImageResource(R.drawable.marketing_red_ico);
			OrderService_layout_img
					.setImageResource(R.drawable.reward_black_ico);
			me_layout_img.setImageResource(R.drawable.i_black_ico);

			home_layout_tv.setTextColor(getResources().getColor(R.color.radio_text));
			Myorder_layout_tv
					.setTextColor(getResources().getColor(R.color.title_red));
			OrderService_layout_tv.setTextColor(getResources().getColor(
					R.color.radio_text));
			me_layout_tv.setTextColor(getResources().getColor(
					R.color.radio_text));

			break;

		case R.id.OrderService_radio:

			fragmentTransaction.show(mFragments[2]).commit();

			home_layout_img.setImageResource(R.drawable.index_black_ico);
			Myorder_layout_img.setImageResource(R.drawable.marketing_black_ico);
			OrderService_layout_img.setImageResource(R.drawable.reward_red_ico);
			me_layout_img.setImageResource(R.drawable.i_black_ico);

			home_layout_tv.setTextColor(getResources().getColor(
					R.color.radio_text));
			Myorder_layout_tv.setTextColor(getResources().getColor(
					R.color.radio_text));
			OrderService_layout_tv.setTextColor(getResources().getColor(
					R.color.title_red));
			me_layout_tv.setTextColor(getResources().getColor(
					R.color.radio_text));

			break;

		case R.id.me_radio:

			fragmentTransaction.show(mFragments[3]).commit();

			home_layout_img.setImageResource(R.drawable.index_black_ico);
			Myorder_layout_img.setImageResource(R.drawable.marketing_black_ico);
			OrderService_layout_img
					.setImageResource(R.drawable.reward_black_ico);
			me_layout_img.setImageResource(R.drawable.i_red_ico);

			home_layout_tv.setTextColor(getResources()
					.getColor(R.color.radio_text));
			Myorder_layout_tv.setTextColor(getResources().getColor(
					R.color.radio_text));
			OrderService_layout_tv.setTextColor(getResources().getColor(
					R.color.radio_text));
			me_layout_tv.setTextColor(getResources().getColor(R.color.title_red));

			break;

		default:
			break;
		}
	}

	/**
	 * Static, so the armed state is shared by every instance of this activity and lives as long as
	 * the process.
	 */
	private static Boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is handled by exitBy2Click instead of super.onKeyDown, so a single press never
		// closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			exitBy2Click();

		}
		return false;
	}

	private void exitBy2Click() {

		if (!isExit) {

			// For example, a press at 0 s arms the flag and a second press at 1.5 s exits. If the
			// second press comes at 2.5 s, the timer has already cleared the flag, so that press
			// arms it again.
			isExit = true; // 准备退出

			Toast.makeText(this,R.string.again_press, Toast.LENGTH_SHORT).show();

			// The Timer runs its task on a background thread, and the task only resets the flag.
			Timer tExit = new Timer();

			tExit.schedule(new TimerTask() {

				@Override
				public void run() {

					isExit = false; // 取消退出

				}

			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {

			// The static user id is cleared before the activities are torn down.
			BaseApplication.user_id = null;
			
			ActivityManager.getInstance().finishAllActivity();
			
			finish();
			
			// Ends the whole process, which also drops static state such as
			// BaseApplication.session_id.
			System.exit(0);
			
		}
		
	}

}
