/*
 * Builds a news home screen: one request fetches the category menu, banner items and first article
 * list, then each category gets a refreshable list page inside a swipeable pager. Network
 * callbacks never touch views directly; they post codes to a main-thread Handler (0 closes the
 * loading dialog, 1 builds banner and pages, 2 replaces a page's articles, 3 appends more). Pages
 * share the article list, the page counter pager, the selected index ViewPagerIndex and a cache of
 * raw responses per category. init_menuJson must run before any per-page load, since the list and
 * adapter arrays only exist after it.
 */
package com.bradano.yohoo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bradano.yohoo.R;
import com.bradano.yohoo.adapter.Home_AutoPagerAdapter;
import com.bradano.yohoo.adapter.Home_newsListAdapter;
import com.bradano.yohoo.adapter.Home_viewPagerAdapter;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.json.Atricleinfo;
import com.bradano.yohoo.json.MenuBean;
import com.bradano.yohoo.json.banner;
import com.bradano.yohoo.util.SharedPreferenceUtil;
import com.bradano.yohoo.util.SystemUtil;
import com.bradano.yohoo.util.ToastUtil;
import com.bradano.yohoo.view.DialogCommonTip;
import com.bradano.yohoo.widget.AutoScrollViewPager;
import com.bradano.yohoo.widget.CirclePageIndicator;
import com.bradano.yohoo.widget.DragTopLayout;
import com.bradano.yohoo.widget.RefreshMoreListview;
import com.bradano.yohoo.widget.SyncHorizontalScrollView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 
 *         功能：主页面
 */
@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener {

	// Root layout inflated in onCreateView; initView looks up every child view inside it.
	private View view;
	private Home_AutoPagerAdapter bannerAdapter;
	private RelativeLayout banner_layout;  // banner布局
	// At creation every page adapter receives this same list; init_article later points the field
	// at a fresh list, while loadmore_article appends to whatever list it holds.
	private List<Atricleinfo> AtricleDatas=new ArrayList<Atricleinfo>();
	private List<MenuBean> MenuDatas = new ArrayList<MenuBean>();
	private AutoScrollViewPager viewPager; // banner
	private CirclePageIndicator pageIndicator;  //banner指示器
	private SyncHorizontalScrollView horizontalScrollView; // 滑动栏
	private AutoScrollViewPager listViewPager; // listview
	private Home_viewPagerAdapter viewPagerAdapter;
	private List<View> views = new ArrayList<View>(); // 每个listview view集合
	// Both arrays are null until init_menuJson sizes them to the menu count, so load callbacks
	// that index them depend on it having run.
	private RefreshMoreListview[] Listviews; // Listview集合
	private Home_newsListAdapter[] ListAdapters; // 每个Listview适配器集合
	private String TAG = "HomeFragment";
	private Handler handler; // 更新UI
	private DragTopLayout dragTopLayout; // 滑动菜单
	private Context mContext;
	private String menuJson;
	private String bannerJson;
	private String articleJson;
	// Each entry maps one cat_id to a raw response body; entries are only appended, so a category
	// can appear several times and lookups keep the last match.
	private List<Map<String, String>> JsonLists = new ArrayList<Map<String,String>>();
	private DialogCommonTip dialog;	
	private SharedPreferenceUtil mUtil;
	
	private String Result;
	// Page number for the selected category: reset to 1 on refresh or page change, raised before a
	// load-more request and lowered again when that request fails or returns no articles.
	private int pager = 1;
	private int pagerIndex;
	private BaseApplication application;
	private String responseJson;
	// Selected page, set in onPageSelected; every list's refresh and load-more listener reads this
	// field rather than its own position.
	private int ViewPagerIndex = 0; // Vpindex
	private int viewPagerIndex;
	private boolean isLoadMore=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home, container, false);
		mContext = getActivity();
		mUtil=new SharedPreferenceUtil(mContext);
		// Created here on the main thread, so messages posted from network callbacks are handled
		// on the UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Drops messages once the fragment is detached, because the handlers call
				// getResources and getActivity.
				if (!isAdded()) {
					return;
				}
				switch (msg.what) {
				case 0:
					dialog.dismiss();
					break;
				case 1:
					dialog.dismiss();
					// Banner is built before the category pages; both use the strings split out in
					// mCallBack.
					init_banner(bannerJson);
					init_menuJson(menuJson,articleJson);
					break;
				case 2:                                                                                                                   
					// arg1 carries the page index and obj the raw response body.
					init_article(msg.arg1, (String) msg.obj);
					break;
				case 3:
					loadmore_article(msg.arg1, (String) msg.obj);
					break;
				default:
					break;
				}
			}
		};
		// Views are looked up before loading starts because case 1 writes into them; loadData also
		// creates the dialog that cases 0 and 1 dismiss.
		initView();
		loadData();
		return view;
	}

	/**
	 * 
	 * 功能描述: 初始化View
	 */
	private void initView() {
		banner_layout= (RelativeLayout) view.findViewById(R.id.banner_layout);
		viewPager = (AutoScrollViewPager) view.findViewById(R.id.home_viewpager);
		pageIndicator = (CirclePageIndicator) view.findViewById(R.id.home_indicator);
		horizontalScrollView = (SyncHorizontalScrollView) view.findViewById(R.id.home_list_hscrollview);
		listViewPager = (AutoScrollViewPager) view.findViewById(R.id.home_lsit_viewpager);
		dragTopLayout = (DragTopLayout) view.findViewById(R.id.StickyLayout);
	}

	/**
	 * 
	 * 功能描述: 网络加载数据
	 */
	private StringCallback mCallBack=new StringCallback() {
		
		@Override
		public void onError(Call call, Exception e, int id) {
			handler.sendEmptyMessage(0);
		}
		
		@Override
		public void onResponse(String response, int id) {
			// Expects a top-level object whose "info" object holds the "menu", "banner" and
			// "article_list" arrays; each array is re-serialised to a string and parsed again
			// later on the main thread.
			Result = new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().toString();
			if (Result != null && Result.length() > 0) {
				menuJson = new JsonParser().parse(Result).getAsJsonObject().get("menu").getAsJsonArray().toString();
				bannerJson = new JsonParser().parse(Result).getAsJsonObject().get("banner").getAsJsonArray().toString();
				articleJson = new JsonParser().parse(Result).getAsJsonObject().get("article_list").getAsJsonArray().toString();
				handler.sendEmptyMessage(1);
			}
		}
	};
	public void loadData() {
		dialog = new DialogCommonTip(mContext, "加载中...");
		dialog.show();
		// Initial request: page 1 of category "2", with the session_id kept in shared preferences.
		OkHttpUtils.get().url("https://news.example/Info-news.html").addParams("cat_id", "2")
		.addParams("p", "1").addParams("session_id", mUtil.getContent("session_id")).build().execute(mCallBack);
	}

	/**
	 * 
	 * 功能描述: 加载文章列表
	 * 
	 * @param pagerIndex
	 * @param p
	 * @param cat_id
	 */
	private void load_list(final int pagerIndex, int p, final String cat_id) {
		// The callback below uses the final parameter, not this field, to pick the list to update.
		this.pagerIndex = pagerIndex;
		
		OkHttpUtils.get().url("https://news.example/Info-news.html").addParams("cat_id", cat_id)
		.addParams("p", String.valueOf(p)).addParams("session_id", mUtil.getContent("session_id")).build()
		.execute(new StringCallback() {
			
			@Override
			public void onError(Call call, Exception e, int id) {
				handler.sendEmptyMessage(0);
				Listviews[pagerIndex].stopRefresh();
			}
			
			@Override
			public void onResponse(String response, int id) {
				Result = response;
				responseJson = Result;
				Map<String, String> map = new HashMap<String, String>();
				// Raw body is cached under its cat_id so a later swipe back to that page can
				// render it without a request.
				map.put(cat_id, Result);
				JsonLists.add(map);
				if (Result != null && Result.length() > 0) {
					// Only non-empty bodies reach the handler; code 2 replaces the page's
					// articles.
					handler.obtainMessage(2, pagerIndex, 0, Result).sendToTarget();
				}
			}
		});
	}

	/**
	 * 
	 * 功能描述: 加载更多文章列表
	 * 
	 * @param viewPagerIndex
	 * @param p
	 * @param cat_id
	 */
	private void updata_list(int viewPagerIndex, int p, final String cat_id) {
		this.viewPagerIndex = viewPagerIndex;
		OkHttpUtils.get().url("https://news.example/Info-news.html").addParams("cat_id", cat_id)
		.addParams("p", String.valueOf(p)).addParams("session_id", mUtil.getContent("session_id")).build()
		.execute(new StringCallback() {
			
			@Override
			public void onError(Call call, Exception e, int id) {
				handler.sendEmptyMessage(0);
				// Rolls back the increment made in onLoadMore so the next attempt asks for the
				// same page again.
				pager=pager-1;
				Listviews[viewPagerIndex].stopLoadMore();
			}
			
			@Override
			public void onResponse(String response, int id) {
				Result = response;
				responseJson = Result;
				if (Result != null && Result.length() > 0) {
					// Code 3 appends to the page instead of replacing it.
					handler.obtainMessage(3, viewPagerIndex, 0, Result).sendToTarget();
				}
			}
		});
	}

	// Reads info.article_list from the response; on a non-empty result it appends to AtricleDatas
	// and re-tags every article, so earlier items are tagged again too.
	private void loadmore_article(int viewPagerIndex, String info) {
		String json = new JsonParser().parse(info).getAsJsonObject()
				.get("info").getAsJsonObject().toString();
		String Json=new JsonParser().parse(json).getAsJsonObject().get("article_list").getAsJsonArray().toString();
		List<Atricleinfo> datas=new Gson().fromJson(Json,new TypeToken<List<Atricleinfo>>(){}.getType());
		if (datas!=null&&datas.size()>0) {
			AtricleDatas.addAll(datas);
			for (int i = 0; i < AtricleDatas.size(); i++) {
			   Atricleinfo allInfo=new Atricleinfo();
			  // Exactly three images gives type 3, anything else type 1; for example 3 images
			  // gives 3, while 2 or 4 give 1.
			  if (AtricleDatas.get(i).getImages().size()==3) {
				  AtricleDatas.get(i).setType(3);
			    }else {
				  AtricleDatas.get(i).setType(1);
				  }
			   }
			 Home_newsListAdapter Adapter = ListAdapters[viewPagerIndex];
			 Adapter.updateListView(AtricleDatas);
		}else {
			// An empty page means nothing more to load, so the counter is rolled back and a toast
			// is shown.
			pager=pager-1;
			ToastUtil.centralToast(getResources().getString(R.string.NoContent), mContext);
		}
		// Both indicators are stopped whether or not anything was appended.
		Listviews[viewPagerIndex].stopLoadMore();
		Listviews[viewPagerIndex].stopRefresh();
	}

	/**
	 * 
	 * 功能描述: 更新文章列表Listview
	 * 
	 * @param pagerIndex
	 * @param info
	 */
	private void init_article(int pagerIndex, String info) {
		// Same parsing path as loadmore_article, but the result replaces the list instead of
		// extending it.
		String json = new JsonParser().parse(info).getAsJsonObject()
				.get("info").getAsJsonObject().toString();
		String Json=new JsonParser().parse(json).getAsJsonObject().get("article_list").getAsJsonArray().toString();
		AtricleDatas=new Gson().fromJson(Json,new TypeToken<List<Atricleinfo>>(){}.getType());
		for (int i = 0; i < AtricleDatas.size(); i++) {
			 Atricleinfo allInfo=new Atricleinfo();
			if (AtricleDatas.get(i).getImages().size()==3) {
				AtricleDatas.get(i).setType(3);
			}else {
				AtricleDatas.get(i).setType(1);
			}
		}
		Home_newsListAdapter Adapter = ListAdapters[pagerIndex];
		Adapter.updateListView(AtricleDatas);
		Listviews[pagerIndex].stopLoadMore();
		Listviews[pagerIndex].stopRefresh();
		// Refresh time is stamped only on full loads, not on appends.
		Listviews[pagerIndex].setRefreshTime(SystemUtil.getTime());
	}

	/**
	 * 
	 * 功能描述: 初始化listview 使用ViewPager及ListView,menu
	 * 
	 * @param menujson
	 * @param articleJson
	 */
	private void init_menuJson(String menujson,String articleJson) {
		// Builds one list page per menu entry; with a null or empty menu no pages, adapters or
		// page listener are created.
		MenuDatas=new Gson().fromJson(menujson,new TypeToken<List<MenuBean>>(){}.getType());
		AtricleDatas=new Gson().fromJson(articleJson, new TypeToken<List<Atricleinfo>>(){}.getType());
		if (MenuDatas!=null&&MenuDatas.size()>0) {
			String[] title = new String[MenuDatas.size()]; // 标题
			ListAdapters = new Home_newsListAdapter[title.length];
			Listviews = new RefreshMoreListview[title.length];
			for (int i = 0; i < MenuDatas.size(); i++) {
				title[i] = MenuDatas.get(i).getCat_name();
			}
			// Initial articles are tagged with the same three-image rule before being shared by
			// every page.
			for (int i = 0; i < AtricleDatas.size(); i++) {
				 Atricleinfo allInfo=new Atricleinfo();
				if (AtricleDatas.get(i).getImages().size()==3) {
					AtricleDatas.get(i).setType(3);
				}else {
					AtricleDatas.get(i).setType(1);
				}
			}
			// Clears earlier pages so a repeated call does not stack duplicates into the pager.
			views.clear();
			for (int i = 0; i < title.length; i++) {
				View view = View.inflate(getActivity(),R.layout.view_home_listview, null);
				RefreshMoreListview listView = (RefreshMoreListview) view.findViewById(R.id.home_listvie);
				Home_newsListAdapter listViewAdapte = new Home_newsListAdapter(getActivity(), AtricleDatas);
				ListAdapters[i] = listViewAdapte;
				Listviews[i] = listView;
				listView.setAdapter(listViewAdapte);
				listView.setPullLoadEnable(true);
				listView.setPullRefreshEnable(true);
				listView.setXListViewListener(new RefreshMoreListview.IXListViewListener() {

				
					@Override
					public void onRefresh() {
						/**
						 * 更新
						 */
						pager = 1;
						// Reloads page 1 of the selected category and pulls the top view back
						// open.
						load_list(ViewPagerIndex, pager, MenuDatas.get(ViewPagerIndex).getCat_id());
                        /**
                         * tiTle 向下动画
                         */
						dragTopLayout.openTopView(true);
						
					}

					@Override
					public void onLoadMore() {
						// Counter is raised before the request; updata_list or loadmore_article
						// lowers it again on failure or an empty result.
						pager++;
						updata_list(ViewPagerIndex, pager, MenuDatas.get(ViewPagerIndex).getCat_id());
					}
				});
				views.add(view);
			}
				viewPagerAdapter = new Home_viewPagerAdapter(getActivity(), views);
				listViewPager.setAdapter(viewPagerAdapter);
			// More than six categories gives the tab bar 5 as its count, otherwise the category
			// count; for example 8 categories pass 5, while 4 pass 4.
			if (MenuDatas.size()>6) {
				horizontalScrollView.setSomeParam(listViewPager, null,null, title, 5, getActivity()); // 调用类SyncHorizontalScrollView中的方法setSomeParam实现滚动栏对应的滚动
			} else {
				horizontalScrollView.setSomeParam(listViewPager, null, null, title,MenuDatas.size(), getActivity());
			}
			listViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// Keeps the tab bar in step with swipes and starts the new category at page 1.
					horizontalScrollView.performLabelClick(position);
					ViewPagerIndex = position;
					pager = 1;
					String cat_id = MenuDatas.get(position).getCat_id();
					String JsonInfo = null;
					// Scans the whole cache without breaking, so the newest stored body for cat_id
					// wins; a hit re-renders offline, a miss fetches page 1.
					for (int j = 0; j < JsonLists.size(); j++) {
						if (JsonLists.get(j).get(cat_id) != null) {
							JsonInfo = JsonLists.get(j).get(cat_id);
						}
					}
					if (JsonInfo != null) {
						init_article(position, JsonInfo);
					} else {
						load_list(position, pager, cat_id);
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
		
	}

	/**
	 * 
	 * 功能描述: 初始化轮播图
	 * 
	 * @param json
	 */
	private void init_banner(String json) {
		// Hides the dot indicator when only one banner is present, as there is nothing to page
		// through.
		List<banner> banners=new Gson().fromJson(json,new TypeToken<List<banner>>(){}.getType());
		bannerAdapter = new Home_AutoPagerAdapter(getActivity(), banners);
		viewPager.setAdapter(bannerAdapter);
		viewPager.requestFocus();
		viewPager.setFocusable(true);
		viewPager.setFocusableInTouchMode(true);
		// Auto-scroll every 5000 ms, wrapping from the last banner back to the first.
		viewPager.setInterval(5000);
		viewPager.startAutoScroll();
		viewPager.setCycle(true);
		pageIndicator.setViewPager(viewPager);
		if (banners.size()==1) {
			pageIndicator.setVisibility(View.GONE);
		}
		// Cast requires banner_layout to sit inside a LinearLayout.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) banner_layout.getLayoutParams();  	  
		// Height scales with screen width in pixels; for a 960-pixel width: 960*130/480 = 260,
		// times 1.5 = 390, plus 0.5 = 390.5, truncated to 390.
		linearParams.height=(int)(BaseApplication.getScreenWidth()*130/480*1.5+0.5);//注意高度是用像素形式，所以尽量动态显示好一些。  
		banner_layout.setLayoutParams(linearParams);
	}

	/**
	 * 
	 * 功能描述: 监听事件
	 * 
	 * @param view
	 */
	public void onclick(View view) {
		int id = view.getId();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}


}
