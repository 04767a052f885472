/*
 * Lets the user paste an article link, checks it, and opens the reward template web page for it,
 * while a looping banner of three hint images runs at the top. The banner pads the image list with
 * a copy of the last image in front and a copy of the first at the end. This lets the ViewPager
 * wrap around by jumping silently between copies once a scroll settles. A single-thread scheduler
 * posts a message every 4 seconds to a main-thread Handler, which advances the pager only while no
 * drag is in progress. The scheduler is shut down in onStop and rebuilt in onResume.
 */
package com.bradano.yohoo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivtiy;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.util.MyLog;
import com.bradano.yohoo.util.ShareUtil;
import com.bradano.yohoo.widget.YohooTextDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.annotation.view.ViewInject;

/*
 * @explain 选择网址
 */
public class Xuanshang_Paste_UrlActivity extends BaseActivtiy {

	@ViewInject(id = R.id.common_stv_title)
	private TextView Title_centent;

	@ViewInject(click = "onclick", id = R.id.common_righttv)
	private TextView Title_right;

	@ViewInject(click = "onclick", id = R.id.common_iv_logo)
	private LinearLayout Back;
	@ViewInject(id = R.id.common_left_icon)
	private ImageView common_left_icon;

	/** 左边下拉 */
	@ViewInject(id = R.id.common_left_picture)
	private ImageView common_left_picture;
	@ViewInject(click = "onclick", id = R.id.my_collect)
	private LinearLayout my_collect_view;
	@ViewInject(click = "onclick", id = R.id.next_btn)
	private Button next_btn;
	@ViewInject(id = R.id.link_et)
	private EditText link_et;
	private ShareUtil shareutil;
	private BaseApplication application;
	YohooTextDialog dialog;
	/** 滚动图片 */
	ViewPager viewPager;
	/**
	 * Holds list padded at both ends, so for the three images it reads last, first, second, third,
	 * first; pages 1 to size-2 are the real ones, and page p matches dot p-1.
	 */
	List<Integer> listimage;// 存放所有图片引用
	/** 图片资源 */
	Integer[] list = { R.drawable.how_to_paste, R.drawable.prompt_picture,
			R.drawable.paste_in_here };
	/** 当前页 */
	int currentPager = 1;
	/** 滑动状态 默认未滑动 */
	int viewpagerDonothing = ViewPager.SCROLL_STATE_IDLE;
	/*** 上次点的位置 */
	int oldPosition = 1;
	/** 显示点 */
	ImageView[] images;
	/**
	 * Created in initBanner and replaced in onResume after onStop shuts it down, since a shut-down
	 * executor cannot schedule again.
	 */
	ScheduledExecutorService scheduledExecutorService;
	/** 定时任务是否已启动 false为未启动 true为已启动 */
	private boolean scheduIsStart = false;
    private String TAG="Marketing";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_myorder_hx);

		// The pager must be looked up before initListMap, since that call ends in initBanner,
		// which sets the adapter and listener on it.
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		initListMap(list);
		application = (BaseApplication) getApplication();
		shareutil = new ShareUtil(this);
		init();
	}

	@Override
	public void init() {
		Title_centent.setText("选择网址");
		Title_right.setVisibility(View.GONE);

	}

	@Override
	public void loadData() {

	}

	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.next_btn:
			String link = link_et.getText().toString().trim();
			// Checks run in order: empty text first, then the two accepted link prefixes, and only
			// a link passing both is encoded and sent on.
			if ("".equals(link)) {
				Toast.makeText(this, R.string.qingzhantielianjie,
						Toast.LENGTH_SHORT).show();
			} else if (!link.startsWith("https://mp.weixin.qq.com")
					&& !link.startsWith("http://mp.weixin.qq.com")) {
				Toast.makeText(this, R.string.lianjiebufuhe, Toast.LENGTH_SHORT)
						.show();

			} else {
				// Encoded so the pasted link can travel as a single query value in the URL built
				// by Next.
				link = URLEncoder.encode(link);
				// When not logged in, a dialog offers to open the login screen instead; the link
				// is not kept, so the user must tap next again after logging in.
				if (shareutil.GetStatus("login")) {

					Next(link);
				} else {
					dialog = new YohooTextDialog(Xuanshang_Paste_UrlActivity.this, new YohooTextDialog.ModityTextListener() {

						@Override
						public void onClick(String data) {
							Intent intent = new Intent(Xuanshang_Paste_UrlActivity.this, Login_activity.class);
							startActivity(intent);
							dialog.dismiss();
						}
					}, getString(R.string.have_not_login), getString(R.string.go_now), getString(R.string.let_me_see), true);
					dialog.show();
				}
			}

			break;
		case R.id.common_iv_logo:
			finish();
			break;
		case R.id.my_collect:
			Intent intent = new Intent(this, Me_CollectCenterActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * @param link
	 *            下一步
	 */
	private void Next(String link) {
		// The session id is appended last so the log line below can cut the URL at the session
		// marker and write only the link part.
		String url = "http://app.example/Info-rewrelease.html?link=" + link + "&session_id=" + BaseApplication.session_id;
		// 日志中不记录 session_id
		MyLog.logUrl("悬赏模板"+url.substring(0, url.indexOf("&session_id=")));
		Intent intent = new Intent(this, WebViewContentActivity_hx.class);
		intent.putExtra("id", "26");
		intent.putExtra("title", "悬赏模板");
		intent.putExtra("method", "xuanshang");
		intent.putExtra("url", url);
		// Started with request code 22; onActivityResult reacts when the web page returns result
		// code 22.
		startActivityForResult(intent, 22);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the web page activity finishes with result code 22, the same code is passed to this
		// screen's caller and this screen closes too, so both leave together.
		if (resultCode == 22) {
			setResult(22);
			finish();
		}
	}

	/**
	 * 初始化view
	 * 
	 * @param imageUrls
	 */
	private void initListMap(Integer[] imageUrls) {
		// With list holding three images, listimage ends with five entries: index 0 is a copy of
		// list[2] and index 4 is a copy of list[0].
		listimage = new ArrayList<Integer>();
		listimage.add(list[list.length - 1]);
		for (int i = 0; i < list.length; i++) {
			listimage.add(list[i]);
		}
		listimage.add(list[0]);

		initBanner();

	}

	/** 初始化轮播图 */
	private void initBanner() {
		// One dot per real image, leaving out the two padding copies: 5 pages give 3 dots.
		int num = listimage.size() - 2;
		images = new ImageView[num];

		for (int i = 0; i < num; i++) {
			images[i] = new ImageView(Xuanshang_Paste_UrlActivity.this);
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					10, 10);
			layout.setMargins(10, 0, 0, 0);
			images[i].setLayoutParams(layout);

			// The first dot starts highlighted, matching page 1 shown at start.
			if (i == 0) {
				images[i].setImageResource(R.drawable.home_banner_ico_2);
			} else {
				images[i].setImageResource(R.drawable.home_banner_ico_1);
			}
			// With a single image there is nothing to page through, so its dot is hidden.
			if (num == 1) {
				// 当只有一张图的时候 不现示点
				images[i].setVisibility(View.INVISIBLE);
			}

		}
		// 设置viewpager
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				currentPager = position;
				/** 设置点击状态 */
				if (currentPager > 0 && currentPager < listimage.size() - 1) {
					// Page p lights dot p-1 and dims the previous one; for p=3, dot 2 lights.
					// Padding pages are skipped here, and the silent jump in
					// onPageScrollStateChanged then lands on a real page and fires this again.
					images[oldPosition - 1]
							.setImageResource(R.drawable.home_banner_ico_1);
					images[currentPager - 1]
							.setImageResource(R.drawable.home_banner_ico_2);
					oldPosition = currentPager;
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			/** 滑动停止时在首尾页之间跳转，实现循环 */
			public void onPageScrollStateChanged(int state) {
				viewpagerDonothing = state;
				// Jumps only once scrolling has settled and without animation: with 5 pages,
				// reaching page 4 (copy of the first) moves to page 1, and reaching page 0 (copy
				// of the last) moves to page 3.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					if (currentPager == listimage.size() - 1) {
						viewPager.setCurrentItem(1, false);
					} else if (currentPager == 0) {
						viewPager.setCurrentItem(listimage.size() - 2, false);
					}
				}
			}
		});
		// Starts on the first real image rather than the leading copy.
		viewPager.setCurrentItem(1, false);
		// First tick after 4 seconds, then every 4 seconds; scheduIsStart records that the timer
		// was set up, so onResume knows it may restart it.
		scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		// 每 4 秒滚动一次图片轮播
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 4,
				TimeUnit.SECONDS);
		scheduIsStart = true;

	}

	@Override
	public void onStop() {
		// 当Activity不可见的时候停止切换
		if (scheduledExecutorService != null) {
			// shutdown stops further ticks; the stopped executor is replaced in onResume.
			scheduledExecutorService.shutdown();
		}
		super.onStop();
	}

	@Override
	public void onResume() {
		// Restarts only after a shutdown; on the first resume after onCreate the executor is still
		// running, so nothing is replaced. The restarted timer first fires after 1 second.
		if (scheduIsStart && scheduledExecutorService.isShutdown()) {
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor(); // 1 秒后开始，每 4 秒换一次
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4,
					TimeUnit.SECONDS);
		}
		super.onResume();
	}

	/**
	 * 适配器
	 * 
	 */
	class MyAdapter extends PagerAdapter {

		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflates a fresh item per page and returns the view itself as the page key, which
			// isViewFromObject compares by identity and destroyItem removes.
			View view = getLayoutInflater().inflate(R.layout.details_image_item,
					null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.imageView1);
			imageView.setImageResource(listimage.get(position));
			container.addView(view);
			imageView.setTag(position);

			return view;
		}

		@Override
		public int getCount() {
			return listimage.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				((ViewPager) container).removeView((View) object);
			} catch (Exception e) {
			}
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs on the thread that built the Handler, which is the main thread here. The tick
			// is skipped while the user drags or the pager settles, so auto-scroll does not fight
			// a touch.
			if (viewpagerDonothing == ViewPager.SCROLL_STATE_IDLE)
				viewPager.setCurrentItem(currentPager + 1);
		};
	};

	private class ScrollTask implements Runnable {

		/**
		 * Runs on the scheduler thread and only posts an empty message, leaving the pager change
		 * to the Handler on the main thread.
		 */
		public void run() {
			synchronized (viewPager) {
				handler.obtainMessage().sendToTarget();
			}
		}
	}
}
