/*
 * Takes a pasted article link, checks that it starts with the mp.weixin.qq.com address over http
 * or https, URL-encodes it and, for a logged-in user, opens a web view page built from it;
 * otherwise a dialog offers the login screen, and the collection entry uses the same login check.
 * Above the form runs an endless image carousel: initListMap pads the three drawables with wrap
 * copies, initBanner builds the indicator dots, the pager and its listener, and a single-thread
 * scheduled executor posts a message to a main-thread Handler that advances the page. onStop shuts
 * the executor down and onResume builds a new one once the carousel has been started.
 */
package com.bradano.yohoo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradano.yohoo.R;
import com.bradano.yohoo.activity.Login_activity;
import com.bradano.yohoo.activity.Me_CollectCenterActivity;
import com.bradano.yohoo.activity.WebViewContentActivity_hx;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.base.BaseFragment;
import com.bradano.yohoo.util.MyLog;
import com.bradano.yohoo.util.ShareUtil;
import com.bradano.yohoo.widget.YohooTextDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

//营销模板
public class MyOrderFragment_hx extends BaseFragment{
	@ViewInject(id = R.id.common_stv_title)
	private TextView Title_centent;//标题
	@ViewInject(id = R.id.common_left_icon)
	private ImageView common_left_icon;//左侧图片
	@ViewInject(id = R.id.common_left_picture)
	private ImageView common_left_picture;//左侧图片

	@ViewInject(click = "onclick", id = R.id.common_righttv)
	private TextView Title_right;//标题最右侧

	@ViewInject(click = "onclick", id = R.id.common_iv_logo)
	private LinearLayout Back;//左侧返回

	@ViewInject(click = "onclick", id = R.id.next_btn)
	private Button next_btn;// 下一步

	@ViewInject(click = "onclick", id = R.id.my_collect)
	private LinearLayout my_collect_view;// 我的收藏
	
	@ViewInject( id = R.id.link_et)
	private EditText link_et;// 连接
	
	private ShareUtil shareutil;

	private BaseApplication application;
	
	/**
	 * Drawables shown in the carousel, in display order; initListMap wraps them with copies at
	 * both ends.
	 */
	Integer[] list ={R.drawable.how_to_paste,
			R.drawable.prompt_picture,R.drawable.paste_in_here};
	
	ViewPager viewPager;

	// 滚动图片相关
	ImageView[] images;
    /**
     * For the three drawables this becomes [c, a, b, c, a], so adapter positions 1 to 3 are the
     * real pages and positions 0 and 4 are wrap copies.
     */
    List<Integer> listimage ;
	/**
	 * Adapter position of the visible page, starting on the first real image; onPageSelected
	 * updates it and the handler steps forward from it.
	 */
	int currentPager = 1;//当前所在位置
	/**
	 * Last scroll state the listener reported; auto-advance moves the pager only while this is
	 * idle, so it never moves a page the user is dragging.
	 */
	int viewpagerDonothing=ViewPager.SCROLL_STATE_IDLE;//设置viewpager滚动状态为停止
	/**
	 * Adapter position whose dot is highlighted; its dot index is this value minus one.
	 */
	int oldPosition = 1;//老位置
   
	/*********************************
	 * 定时滚动变量
	 ******************************************/
	ScheduledExecutorService   scheduledExecutorService;
	/**
	 * Becomes true once initBanner has scheduled the task; onResume only rebuilds the executor
	 * when this is set.
	 */
	private boolean scheduIsStart = false;// 判断是否已经开启自动滚动
	
	YohooTextDialog dialog;
	
	private String TAG = "Marketing";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_myorder_hx, container,
				false);
		// Fills the @ViewInject fields and routes their clicks to onclick; init_title relies on
		// these fields, so this must run first.
		FinalActivity.initInjectedView(this, view);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		// Must run after viewPager is found, because initBanner sets its adapter and listener.
		initListMap(list);
		application = (BaseApplication) getActivity()
				.getApplicationContext();
		
		shareutil = new ShareUtil(getActivity());
		
		init_title();//标题栏
		return view;
	}
	
	
	
	public void onclick(View view) {
		String link_url;
		switch (view.getId()) {
		case R.id.next_btn:// 提交
			link_url = link_et.getText().toString().trim();
			// An empty link and a link outside the mp.weixin.qq.com address each show a toast and
			// stop before any login check.
			if("".equals(link_url)){
				Toast.makeText(getActivity(), R.string.qingzhantielianjie, Toast.LENGTH_SHORT).show();
				return;
				
			}else if(!link_url.startsWith("https://mp.weixin.qq.com") && !link_url.startsWith("http://mp.weixin.qq.com")){
				Toast.makeText(getActivity(), R.string.lianjiebufuhe, Toast.LENGTH_SHORT).show();
				return;
			}
			// Encoding lets the whole link travel as a single query value in Next, e.g. an "&"
			// inside it becomes "%26" instead of splitting the parameter.
			link_url = URLEncoder.encode(link_url);
			if (shareutil.GetStatus("login")) {
				Next(link_url);
			} else {
				// The listener reads the dialog field to dismiss it, so the field must hold this
				// dialog before the confirm button is pressed.
				dialog  = new YohooTextDialog(getActivity(), new YohooTextDialog.ModityTextListener() {
					@Override
					public void onClick(String data) {
						Intent intent = new Intent(getActivity(),
								Login_activity.class);
						startActivity(intent);
						dialog.dismiss();
					}
				}, getString(R.string.have_not_login),
						getString(R.string.go_now),
						getString(R.string.let_me_see), true);
				dialog.show();
			}

			break;

		case R.id.my_collect:// 我的收藏
			if (shareutil.GetStatus("login")) {
				Intent intent = new Intent(getActivity(),
						Me_CollectCenterActivity.class);
				startActivity(intent);
			} else {
				dialog  = new YohooTextDialog(getActivity(), new YohooTextDialog.ModityTextListener() {
					@Override
					public void onClick(String data) {
						Intent intent = new Intent(getActivity(),
								Login_activity.class);
						startActivity(intent);
						dialog.dismiss();
					}
				}, getString(R.string.have_not_login),
						getString(R.string.go_now),
						getString(R.string.let_me_see), true);
				dialog.show();
			}

			break;
		
		default:
			break;
		}
		
	}
	
	/**
	 * Builds the page address from the encoded link and adds session_id only to the copy passed in
	 * the intent; the id, title and method extras travel with it to the web view activity.
	 */
	private void Next(String link_url){
		String baseUrl = "https://app.example/Info-markrelease.html?link="+ link_url;
		String url = baseUrl +"&session_id=" + application.session_id;

		// 日志中不输出session_id
		MyLog.logUrl("营销模板" + baseUrl);
		Intent intent = new Intent(getActivity(),WebViewContentActivity_hx.class);
		intent.putExtra("id","26");
		intent.putExtra("title", "营销模板");
		intent.putExtra("method", "yingxiao");
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
	}


	/**
	 * Copies the field list into listimage with the last image in front and the first at the end,
	 * then builds the banner from it.
	 */
	private void initListMap(Integer[] imageUrls) {
		listimage = new ArrayList<Integer>();
		listimage.add(list[list.length-1]);
		for (int i = 0; i < list.length; i++) {
			listimage.add(list[i]);
		}
		listimage.add(list[0]);
		
		initBanner();
	}

	@Override
	public void init() {

	}

	@Override
	public void loadData() {

	}
	/**
	 * 标题栏的初始化
	 */
	private void init_title(){
		Back.setVisibility(View.VISIBLE);
		Title_centent.setVisibility(View.GONE);
		common_left_icon.setVisibility(View.GONE);
		Title_right.setVisibility(View.GONE);
		common_left_picture.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParam.setMargins(20, 0, 0, 0);
		common_left_picture.setLayoutParams(layoutParam);
	}
	
	/**
	 * 初始化滚动图片
	 */
	private void initBanner(){
		// One dot per real image: with five padded entries this gives three dots.
		int imageNum = listimage.size()-2;
		
		images = new ImageView[imageNum];
		
		for (int i = 0; i < images.length; i++) {
			images[i]  = new ImageView(getActivity());
			LinearLayout.LayoutParams layout =new LinearLayout.LayoutParams(10, 10);
			layout.setMargins(10, 0, 0, 0);
			images[i].setLayoutParams(layout);
			// The first dot starts highlighted, matching the starting page at position 1.
			if(i == 0){
				images[i].setImageResource(R.drawable.home_banner_ico_2);
			}else{
				images[i].setImageResource(R.drawable.home_banner_ico_1);
			}
			// With a single real image the dot is hidden, as there is nothing to switch between.
			if(imageNum==1){
				images[i].setVisibility(View.INVISIBLE);
			}
		}
		
		MyAdapter adapter = new MyAdapter();
		viewPager.setAdapter(adapter);
		
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPager = position;

				// Only real positions move the highlight; e.g. going from 1 to 2 clears dot 0 and
				// lights dot 1, while the wrap copies are skipped and corrected once scrolling
				// stops.
				if(currentPager>0 && currentPager<(listimage.size()-1)){
					images[oldPosition-1].setImageResource(R.drawable.home_banner_ico_1);
					images[currentPager-1].setImageResource(R.drawable.home_banner_ico_2);
					oldPosition = currentPager;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				viewpagerDonothing = state;
				// Once idle on a wrap copy, the pager jumps without animation to the matching real
				// page: position 4 goes to 1 and position 0 goes to 3, so the loop looks seamless.
				if(state==ViewPager.SCROLL_STATE_IDLE){
					if(currentPager ==  listimage.size()-1){
						viewPager.setCurrentItem(1, false);
					}else if(currentPager ==0){
						viewPager.setCurrentItem(listimage.size()-2, false);
					}
				}
			}
		});
		viewPager.setCurrentItem(1, false);
		

		// First tick after four seconds, then one every four seconds.
		scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		//循环滚动
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 4,
				TimeUnit.SECONDS);
		
		scheduIsStart = true;
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (viewpagerDonothing == ViewPager.SCROLL_STATE_IDLE) {
				viewPager.setCurrentItem(currentPager + 1);
			}
		}
	};

	/**
	 * 切换图片
	 */
	private class ScrollTask implements java.lang.Runnable {
		@Override
		public void run() {
			synchronized (viewPager) {
				handler.obtainMessage().sendToTarget();

			}

		}

	}

	/**
	 * 滚动图片适配器
	 */
	class MyAdapter extends PagerAdapter {

		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(ViewGroup container,
				int position) {

			// Each page inflates its own item view, which is added to the container and returned
			// as the key that isViewFromObject compares.
			View view = getActivity().getLayoutInflater().inflate(R.layout.details_image_item, null);

			ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);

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
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// Exceptions raised while removing the page view are ignored.
			try {
				((ViewPager) container).removeView((View) object);
			} catch (Exception e) {
			}

		}

	}
	

	/**
	 * 停止时，关闭滚动
	 */
	@Override
	public void onStop() {
		// A shut-down executor cannot be restarted, so onResume creates a new one instead of
		// reusing this one.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		super.onStop();
	}

	@Override
	public void onResume() {
		/**
		 * 开启轮询
		 */
		if (scheduIsStart && scheduledExecutorService.isShutdown()) {
			// On resume the first tick comes after one second instead of four.
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4,
					TimeUnit.SECONDS);
		}
		super.onResume();
	}
}
