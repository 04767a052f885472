/*
 * Builds a news home screen with an auto-scrolling banner above a pager of category lists, all
 * filled from one request to the news endpoint. loadData fetches the home page, whose info object
 * supplies the banner, the category menu and the first articles; init_banner and init_menuJson
 * then build the banner and one pull-to-refresh list per category. Page changes, refreshes and
 * load-more go through load_list and updata_list, which share the pager counter, ViewPagerIndex,
 * AtricleDatas, the Result field and one loading dialog. onPageSelected reuses responses that
 * load_list parsed instead of fetching them again.
 */
package com.bradano.yohoo.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bradano.yohoo.R;
import com.bradano.yohoo.activity.Me_MessageCenterActivity;
import com.bradano.yohoo.adapter.Home_AutoPagerAdapter;
import com.bradano.yohoo.adapter.Home_newsListAdapter;
import com.bradano.yohoo.adapter.Home_viewPagerAdapter;
import com.bradano.yohoo.autoscrollviewpager.AutoScrollViewPager;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.base.BaseFragment;
import com.bradano.yohoo.json.Atricleinfo;
import com.bradano.yohoo.bean.MenuBean;
import com.bradano.yohoo.json.banner;
import com.bradano.yohoo.helper.HttpUtil;
import com.bradano.yohoo.util.MyLog;
import com.bradano.yohoo.util.MyTime;
import com.bradano.yohoo.viewpagerindicator.CirclePageIndicator;
import com.bradano.yohoo.widget.DragTopLayout;
import com.bradano.yohoo.widget.RefreshMoreListview;
import com.bradano.yohoo.widget.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 悬停的主页fragment
 */
public class HomeFragment_hx extends BaseFragment implements AdapterView.OnItemClickListener
{
	@ViewInject(id = R.id.home_viewpager)
	private AutoScrollViewPager viewPager;
	@ViewInject(id = R.id.home_indicator)
	private CirclePageIndicator pageIndicator;
	@ViewInject(id = R.id.home_lsit_viewpager)
	private AutoScrollViewPager listViewPager;
	@ViewInject(id = R.id.home_list_hscrollview)
	private SyncHorizontalScrollView horizontalScrollView;
	@ViewInject(id = R.id.common_righttv, click = "onclick")
	private TextView Title_right;
	@ViewInject(id = R.id.common_stv_title)
	private TextView Title_centent;
	@ViewInject(id = R.id.common_left_icon)
	private ImageView common_left_icon;
	@ViewInject(id = R.id.common_left_picture)
	private ImageView common_left_picture;
	@ViewInject(id = R.id.common_iv_logo, click = "onclick")
	private LinearLayout Back;
	@ViewInject(id = R.id.StickyLayout)
	private DragTopLayout dragTopLayout;
	@ViewInject(id=R.id.banner_layout)
	private RelativeLayout banner_layout;
	/**
	 * Articles of the list most recently filled: init_menuJson and init_article replace it, and
	 * loadmore_article appends a further page before handing it to an adapter.
	 */
	private List<Atricleinfo> AtricleDatas = new ArrayList<Atricleinfo>();
	private List<MenuBean> MenuDatas = new ArrayList<MenuBean>();
	/**
	 * Overwritten by every response callback; loadData stores only the info object here, the list
	 * callbacks store the whole body.
	 */
	private String Result;
	private BaseApplication application;
	private List<View> views = new ArrayList<View>();
	private String TAG = "HomeFragment";
	private Home_viewPagerAdapter viewPagerAdapter;
	private Dialog dialog;
	/**
	 * Holds one single-entry map per successfully parsed load_list response, keyed by cat_id, so a
	 * category that was refreshed appears more than once.
	 */
	private List<Map<String, String>> JsonLists = new ArrayList<Map<String, String>>();
	/**
	 * Page last requested for the current category: reset to 1 on refresh and page change, raised
	 * before a load-more and lowered again when that page brings nothing, so a failed request for
	 * page 3 leaves it at 2.
	 */
	private int pager = 1;
	/**
	 * Set by onPageSelected; the refresh and load-more listeners use it to choose which list to
	 * update and which cat_id to request.
	 */
	private int ViewPagerIndex = 0;
	private Home_AutoPagerAdapter bannerAdapter;
	/**
	 * Indexed like MenuDatas and created in init_menuJson; every list callback indexes into these
	 * arrays, so they must exist before any list request is made.
	 */
	private Home_newsListAdapter[] ListAdapters;
	private RefreshMoreListview[] Listviews;
	private boolean isLoadMore = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_home_hx, container, false);
		// Binds the @ViewInject fields to the inflated view and wires their click handlers to
		// onclick; onActivityCreated relies on these fields being set.
		FinalActivity.initInjectedView(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		init();
	}

	/**
	 * 初始化
	 */
	@Override
	public void init()
	{
		init_title();
		
		
		// Must be set before loadData, since the requests and init_banner's screen-width lookup
		// both use it.
		application = (BaseApplication) getActivity().getApplicationContext();
		loadData();
	}

	/**
	 * 初始化title
	 */
	private void init_title()
	{
		Back.setVisibility(View.VISIBLE);
		Title_centent.setVisibility(View.GONE);
		common_left_icon.setVisibility(View.GONE);
		Title_right.setVisibility(View.GONE);
		common_left_picture.setVisibility(View.VISIBLE);

		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Margins are in pixels, so the 20 offset looks different at different screen densities.
		layoutParam.setMargins(20, 0, 0, 0); 
		common_left_picture.setLayoutParams(layoutParam);

	}

	/**
	 * 加载数据
	 */
	@Override
	public void loadData()
	{
		// This dialog is kept in a field and shown again by load_list, so loadData has to run
		// before any list request.
		dialog = loadingDialog(getActivity(), getString(R.string.loading));
		dialog.show();
		// The home request always asks for category 2, page 1.
		String url = "http://news.example/Info-news.html?cat_id=2&p=1";
		HttpUtil.RequestGet(url, application, TAG, new HttpUtil.GetResultListner()
		{

			@Override
			public void Result(String result)
			{
				MyLog.logResponse("首页："+result);
					if (result != null && result.length() > 0)
					{
						try
						{
							// The response carries menu, banner and article_list inside its "info"
							// object; an answer without them is caught below.
							Result = new JsonParser().parse(result).getAsJsonObject().get("info").getAsJsonObject().toString();

							if (Result != null && Result.length() > 0)
							{

								String menuJson = new JsonParser().parse(Result).getAsJsonObject().get("menu").getAsJsonArray()
										.toString();
								String bannerJson = new JsonParser().parse(Result).getAsJsonObject().get("banner").getAsJsonArray()
										.toString();
								String articleJson = new JsonParser().parse(Result).getAsJsonObject().get("article_list").getAsJsonArray()
										.toString();
								// All three arrays are read before either builder runs, so if any
								// one is missing neither the banner nor the lists get built.
								init_banner(bannerJson);
								init_menuJson(menuJson,articleJson);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					
				// Dismissed whether or not parsing succeeded.
				dialog.dismiss();
			}
		});
	}

	/**
	 * 第一次加载list
	 */
	private void load_list(final int pagerIndex,final int p, final String cat_id)
	{
		
		dialog.show();
		String url = "http://news.example/Info-news.html?cat_id=" + cat_id + "&p=" + p;
		HttpUtil.RequestGet(url, application, TAG, new HttpUtil.GetResultListner()
		{

			@Override
			public void Result(String result)
			{
				Result = result;
				Map<String, String> map = new HashMap<String, String>();
				// Each response that could be shown is cached under its cat_id; onPageSelected
				// reuses it instead of requesting the category again.
				map.put(cat_id, result);
				if (Result != null && Result.length() > 0)
				{
					try
					{
						init_article(pagerIndex,result);
						// Added only after init_article succeeds, so a response whose article_list
						// cannot be read is fetched again the next time its page is selected.
						JsonLists.add(map);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				};
				// A failed or malformed answer ends the pull-to-refresh as well.
				Listviews[pagerIndex].stopRefresh();
				dialog.dismiss();
			}
		});
	}

	/**
	 * 更新list
	 */
	private void updata_list(final int viewPagerIndex,int pager, String cat_id)
	{
		// No dialog is shown for load-more; the check below only closes one still open from an
		// earlier load.
		String url = "http://news.example/Info-news.html?cat_id=" + cat_id + "&p=" + pager;
		HttpUtil.RequestGet(url, application, TAG, new HttpUtil.GetResultListner()
		{

			@Override
			public void Result(String result)
			{
				Result = result;
				if (Result != null && Result.length() > 0)
				{
					try
					{
						loadmore_article(viewPagerIndex,result);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						// Like an empty page: the next load-more asks for the same page again.
						HomeFragment_hx.this.pager--;
						Listviews[viewPagerIndex].stopLoadMore();
					}
				}
				else
				{
					HomeFragment_hx.this.pager--;
					Listviews[viewPagerIndex].stopLoadMore();
				}
				if (dialog!=null&&dialog.isShowing())
				{
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * 加入list
	 * @param viewPagerIndex
	 * @param result
	 */
	private void loadmore_article(int viewPagerIndex, String result)
	{
		// Appends the new page to AtricleDatas, so the adapter at viewPagerIndex receives every
		// page loaded so far, not only the new one.
		String infoResult = new JsonParser().parse(result).getAsJsonObject().get("info").getAsJsonObject().toString();
		String Json = new JsonParser().parse(infoResult).getAsJsonObject().get("article_list").getAsJsonArray().toString();
		List<Atricleinfo> datas = new Gson().fromJson(Json, new TypeToken<List<Atricleinfo>>() {}.getType());

		if (datas != null && datas.size() > 0)
		{
			AtricleDatas.addAll(datas);
			// Type 3 marks articles with exactly three images and all others get type 1; the loop
			// re-marks earlier pages too, so 20 held items plus a page of 10 give 30 passes.
			for (int i = 0; i < AtricleDatas.size(); i++)
			{
				Atricleinfo article = new Atricleinfo();
				if (AtricleDatas.get(i).getImages().size() == 3)
				{
					AtricleDatas.get(i).setType(3);
				}
				else
				{
					AtricleDatas.get(i).setType(1);
				}
			}
			Home_newsListAdapter newsListAdapter = ListAdapters[viewPagerIndex];
			newsListAdapter.updateListView(AtricleDatas);
		}
		else
		{
			// An empty article_list rolls the page counter back and tells the user there is
			// nothing more.
			pager--;
			showToast(getActivity(), getString(R.string.NoContent));
		}
		// Both are stopped so that whichever gesture started the request ends.
		Listviews[viewPagerIndex].stopLoadMore();
		Listviews[viewPagerIndex].stopRefresh();
	}

	/**
	 * 更新list
	 * @param viewPagerIndex
	 * @param result
	 */
	private void init_article(int viewPagerIndex,String result)
	{
		// Replaces AtricleDatas instead of appending, so it serves both a freshly fetched first
		// page and a cached response replayed from onPageSelected, and it stamps the refresh time.
		String infoResult = new JsonParser().parse(result).getAsJsonObject().get("info").getAsJsonObject().toString();
		String Json = new JsonParser().parse(infoResult).getAsJsonObject().get("article_list").getAsJsonArray().toString();
		AtricleDatas = new Gson().fromJson(Json, new TypeToken<List<Atricleinfo>>() {}.getType());

		for (int i = 0; i < AtricleDatas.size(); i++)
		{
			Atricleinfo article = new Atricleinfo();
			if (AtricleDatas.get(i).getImages().size() == 3)
			{
				AtricleDatas.get(i).setType(3);
			}
			else
			{
				AtricleDatas.get(i).setType(1);
			}
		}
		Home_newsListAdapter newsListAdapter = ListAdapters[viewPagerIndex];
		newsListAdapter.updateListView(AtricleDatas);
		Listviews[viewPagerIndex].stopLoadMore();
		Listviews[viewPagerIndex].stopRefresh();
		Listviews[viewPagerIndex].setRefreshTime(MyTime.getTime());
	}

	private void init_menuJson(String menuJson,String articleJson)
	{
		MenuDatas = new Gson().fromJson(menuJson, new TypeToken<List<MenuBean>>() {}.getType());
		AtricleDatas = new Gson().fromJson(articleJson, new TypeToken<List<Atricleinfo>>() {}.getType());
		if (MenuDatas != null && MenuDatas.size() > 0)
		{

			// Titles, adapters and list views all take MenuDatas' size, so index n in each refers
			// to the same category; a null or empty menu builds nothing.
			String[] title = new String[MenuDatas.size()];
			ListAdapters = new Home_newsListAdapter[title.length];
			Listviews=new RefreshMoreListview[title.length];
			for (int n = 0; n < MenuDatas.size(); n++)
			{
				title[n] = MenuDatas.get(n).getCat_name();
			}

			for (int i = 0; i < AtricleDatas.size(); i++)
			{
				Atricleinfo article = new Atricleinfo();
				if (AtricleDatas.get(i).getImages().size() == 3)
				{
					AtricleDatas.get(i).setType(3);
				}
				else
				{
					AtricleDatas.get(i).setType(1);
				}
			}
			// Every category page starts with the home response's articles until its own page is
			// loaded.
			for (int j = 0; j < title.length; j++)
			{
				final View view = View.inflate(getActivity(), R.layout.view_home_listview, null);
				RefreshMoreListview listview = (RefreshMoreListview) view.findViewById(R.id.home_listvie);
				Home_newsListAdapter newsListAdapter = new Home_newsListAdapter(getActivity(), AtricleDatas);
				ListAdapters[j] = newsListAdapter;
				Listviews[j] = listview;
				listview.setAdapter(newsListAdapter);
				listview.setPullLoadEnable(true);
				listview.setPullRefreshEnable(true);
				listview.setXListViewListener(new RefreshMoreListview.IXListViewListener()
				{

					@Override
					public void onRefresh()
					{
						// A refresh restarts at page 1 and reopens the banner area above the
						// lists.
						pager = 1;
						load_list(ViewPagerIndex,pager, MenuDatas.get(ViewPagerIndex).getCat_id());
						dragTopLayout.openTopView(true);
					}

					@Override
					public void onLoadMore()
					{
						// The counter is raised before the request, and updata_list lowers it
						// again if the page fails or is empty.
						pager++;
						updata_list(ViewPagerIndex,pager, MenuDatas.get(ViewPagerIndex).getCat_id());
					}
				});
				views.add(view);
			}
			viewPagerAdapter = new Home_viewPagerAdapter(getActivity(), views);
			listViewPager.setAdapter(viewPagerAdapter);
			horizontalScrollView.setSomeParam(listViewPager, null, null, title, 5, getActivity());
			listViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
			{

				@Override
				public void onPageSelected(int position)
				{
					horizontalScrollView.performLabelClick(position);
					// Switching category restarts paging at page 1.
					ViewPagerIndex=position;
					pager=1;
					String cat_id = MenuDatas.get(position).getCat_id();
					String json=null;
					// 已缓存的分类直接使用缓存数据
					for (int i=0;i<JsonLists.size();i++)
					{
						if (JsonLists.get(i).get(cat_id)!=null)
						{
							json=JsonLists.get(i).get(cat_id);
						}
					}
					if (json!=null)
					{
						init_article(position,json);
					}else{
						load_list(position,pager,cat_id);
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2)
				{
				}

				@Override
				public void onPageScrollStateChanged(int arg0)
				{
				}
			});
		}

	}

	private void init_banner(String bannerJson)
	{
		List<banner> banners = new ArrayList<banner>();

		banners = new Gson().fromJson(bannerJson, new TypeToken<List<banner>>() {}.getType());
		bannerAdapter = new Home_AutoPagerAdapter(getActivity(), banners);
		viewPager.setAdapter(bannerAdapter);
		viewPager.requestFocus();
		viewPager.setFocusable(true);
		viewPager.setFocusableInTouchMode(true);
		viewPager.setInterval(5000);
		viewPager.startAutoScroll();
		viewPager.setCycle(true);
		pageIndicator.setViewPager(viewPager);
		// With a single banner the indicator is hidden.
		if (banners.size()==1)
		{
			pageIndicator.setVisibility(View.GONE);
		}
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) banner_layout.getLayoutParams(); // 取控件当前的布局参数
		// For example, a width of 480 gives 480*130/480 = 130, times 1.5 gives 195, and adding 0.5
		// before the cast rounds the result to 195 pixels.
		linearParams.height = (int) (application.getScreenWidth()*130/480*1.5+0.5);// 按屏幕宽度计算banner高度

		banner_layout.setLayoutParams(linearParams); // 应用设置好的布局参数

		// Returning true consumes every touch on the logo area, so it no longer produces clicks.
		Back.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});

	}

	public void onclick(View v)
	{
		switch (v.getId())
		{
			// Only the right-hand title text opens the message center; every other id falls
			// through to default and does nothing.
			case R.id.common_righttv:
				Intent intent=new Intent(getActivity(),Me_MessageCenterActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long id)
	{
	}

}
