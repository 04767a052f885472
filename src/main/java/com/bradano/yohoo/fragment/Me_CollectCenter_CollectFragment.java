/*
 * Shows the user's saved items in a paged, swipeable list with pull-to-refresh and load-more.
 * loadData fetches the page held in pager. isLoadMore then decides whether the reply replaces the
 * list (init_view) or is appended to it (updata_view). A swipe-delete calls the delete endpoint
 * with the session id and the item's collect_id, then reloads from page one on success. Tapping an
 * item opens one of two detail screens for result, and result code 20 from either one triggers the
 * same reload from page one.
 */
package com.bradano.yohoo.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bradano.yohoo.R;
import com.bradano.yohoo.activity.NewsDetailActivity;
import com.bradano.yohoo.activity.My_Xuanshang_DetailActivity;
import com.bradano.yohoo.adapter.Me_myCollectionListAdapter;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.base.BaseFragment;
import com.bradano.yohoo.bean.Atricleinfo;
import com.bradano.yohoo.helper.HttpUtil;
import com.bradano.yohoo.helper.StringRequest;
import com.bradano.yohoo.util.MyLog;
import com.bradano.yohoo.util.MyTime;
import com.bradano.yohoo.util.SwipeMenuCreatorUtils_zhq;
import com.bradano.yohoo.widget.SwipeMenuRefreshMoreListview;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 收藏中心 ----收藏碎片
 * 
 */
public class Me_CollectCenter_CollectFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	// 标题
	@ViewInject(id = R.id.common_stv_title)
	private TextView title;
	// 返回
	@ViewInject(id = R.id.common_iv_logo, click = "onclick")
	private LinearLayout back;
	// 右侧按钮
	@ViewInject(id = R.id.common_righttv, click = "onclick")
	private TextView right;
	// 没有内容
	@ViewInject(id = R.id.NoContent)
	private TextView NoContent;
	// 控件
	@ViewInject(id = R.id.mycollection_listview)
	private SwipeMenuRefreshMoreListview listview;
	// 数据
	private List<Atricleinfo> infoLists = new ArrayList<Atricleinfo>();
	// 程序
	private BaseApplication application;
	// 标示符
	private String TAG = "myCollection";
	// 适配器
	private Me_myCollectionListAdapter listAdapter;
	// 加载条
	private Dialog dialog;
	/**
	 * Page being requested, starting at 1. onLoadMore increments it before loading, and it is
	 * decremented again when that page fails or comes back empty.
	 */
	private int pager = 1;
	/**
	 * False means the next reply replaces infoLists; true means it is appended to it.
	 */
	private boolean isLoadMore = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with a null parent, so the layout root's XML layout parameters are not resolved
		// against any container.
		View v = inflater
				.inflate(R.layout.activity_me_mycollection, null);
		FinalActivity.initInjectedView(this, v);
		// Calling init here starts the first request as soon as the view exists.
		init();

		return v;
	}

	@Override
	public void init() {
		init_title();
		application = (BaseApplication) getActivity().getApplicationContext();
		loadData();
		// The helper builds swipe menus on listview and reports delete presses through
		// swipeMenuCreatorListener.
		SwipeMenuCreatorUtils_zhq smc = new SwipeMenuCreatorUtils_zhq(getActivity(), listview);
		smc.setlistener(swipeMenuCreatorListener);
		
		listview.setOnItemClickListener(this);
	}

	@Override
	public void loadData() {
		// A new dialog is stored in the shared field on every call, so the callback dismisses
		// whichever dialog was stored last.
		dialog = loadingDialog(getActivity(), getString(R.string.loading));
		dialog.show();
		String url = "http://app-server.example/User-collect.html?p=" + pager;
		MyLog.logUrl("URl: " + url);
		HttpUtil.RequestGet(url, application, TAG,
				new HttpUtil.GetResultListner() {
					@Override
					public void Result(String resultData) {

						// On a first-page load, a null reply leaves the current list untouched. On
						// load-more, the page number is rolled back so the next load-more asks for
						// the same page again.
						if (resultData != null) {
							if (!isLoadMore) {
								init_view(resultData);
							} else {
								updata_view(resultData);
							}
						} else if (isLoadMore) {
							// 加载更多失败，恢复pager
							pager--;
						}
						// Both the load-more and refresh indicators stop whatever the outcome.
						listview.stopLoadMore();
						listview.stopRefresh();
						listview.setRefreshTime(MyTime.getTime());
						dialog.dismiss();
					}

				});

	}

	// 更新数据
	private void updata_view(String resultData) {
		// Expects info to be an object holding an article_list array. A missing or differently
		// typed field makes these accessors throw.
		String infoString = new JsonParser().parse(resultData)
				.getAsJsonObject().get("info").getAsJsonObject().toString();
		String lists = new JsonParser().parse(infoString).getAsJsonObject()
				.get("article_list").getAsJsonArray().toString();

		List<Atricleinfo> more_lists = new Gson().fromJson(lists,
				new TypeToken<List<Atricleinfo>>() {
				}.getType());
		if (more_lists != null && more_lists.size() > 0) {
			// New items are appended to the same list the adapter already holds, and that list is
			// then handed to updataLists.
			infoLists.addAll(more_lists);
			if (listAdapter == null) {
				listAdapter = new Me_myCollectionListAdapter(getActivity(), infoLists, false);
				listview.setAdapter(listAdapter);
			} else
				listAdapter.updataLists(infoLists);
			NoContent.setVisibility(View.GONE);
		} else {
			// An empty page means no more data. For example, if page 3 comes back empty, pager
			// goes from 3 back to 2, and the next load-more asks for 3 again.
			pager--;
			showToast(getActivity(), getString(R.string.NoContent));
		}

	}

	// 初始化
	private void init_view(String resultData) {
		String infoString = new JsonParser().parse(resultData)
				.getAsJsonObject().get("info").getAsJsonObject().toString();
		String lists = new JsonParser().parse(infoString).getAsJsonObject()
				.get("article_list").getAsJsonArray().toString();

		// Replaces infoLists with a fresh list object, so an existing adapter has to be handed the
		// new list through updataLists.
		infoLists = new Gson().fromJson(lists,
				new TypeToken<List<Atricleinfo>>() {
				}.getType());
		if (infoLists != null && infoLists.size() > 0) {
			if (listAdapter == null) {
				listAdapter = new Me_myCollectionListAdapter(getActivity(), infoLists, false);
				listview.setAdapter(listAdapter);
			} else
				listAdapter.updataLists(infoLists);
			listview.setVisibility(View.VISIBLE);
			NoContent.setVisibility(View.GONE);
		} else {
			// An empty first page hides the list and shows the no-content text instead.
			NoContent.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}
	}

	SwipeMenuCreatorUtils_zhq.SwipeMenuCreatorListener swipeMenuCreatorListener = new SwipeMenuCreatorUtils_zhq.SwipeMenuCreatorListener() {
		@Override
		public void delete(int position) {
			// The reported position is used directly as an index into infoLists.
			deleteCollect(position);
		}
	};

	private boolean change = true;

	// 删除收藏
	private void deleteCollect(int position) {
		dialog = loadingDialog(getActivity(), getString(R.string.later));
		dialog.show();
		// Builds the request from the global session id and the swiped item's collect_id.
		String url = "https://app-server.example/User-delcollect.html?session_id="
				+ BaseApplication.session_id + "&collect_id="
				+ infoLists.get(position).getCollect_id();
		// 日志中不输出 session_id
		MyLog.logUrl("收藏中心删除: collect_id="
				+ infoLists.get(position).getCollect_id());
		StringRequest myRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dialog.dismiss();
						// Only a reply that passes CheckJson shows its message and reloads page
						// one; any other reply leaves the list as it is.
						if (StringRequest.CheckJson(getActivity(), response)) {
							StringRequest.showJsonInfo(getActivity(), response);
							// 删除后从第一页重新加载
							isLoadMore = false;
							pager = 1;
							loadData();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						showToast(getActivity(), getString(R.string.net_error));
					}
				});
		// Queued under TAG, the same tag the list requests use.
		application.addToRequestQueue(myRequest, TAG);
	}

	private void init_title() {
		title.setText(R.string.MyCollect);
		back.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);

		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setRefreshTime(MyTime.getTime());
		listview.setXListViewListener(new SwipeMenuRefreshMoreListview.IXListViewListener() {

			@Override
			public void onRefresh() {
				isLoadMore = false;
				pager = 1;
				loadData();
			}

			@Override
			public void onLoadMore() {
				isLoadMore = true;
				// pager advances before the request is sent; loadData's callback rolls it back if
				// the page fails or is empty.
				pager++;
				loadData();
			}
		});
	}

	/**
	 * Registered for back and right, but no id is matched, so taps on them do nothing here.
	 */
	public void onclick(View v) {

		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 20 reloads the list; the request code is not checked.
		if (resultCode == 20) {
			isLoadMore = false;
			pager = 1;
			loadData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 列表首项是下拉刷新头部，数据下标需减一
		if (position > 0) {
			// For example, tapping the first data row gives position 1 and reads index 0. Type 2
			// items open My_Xuanshang_DetailActivity with the article id, plus cat_id as "type"
			// when present. Every other item opens NewsDetailActivity.
			if (infoLists.get(position - 1).getType() == 2) {
				String type = infoLists.get(position - 1).getCat_id();
				Intent in = new Intent(getActivity(),
						My_Xuanshang_DetailActivity.class);

				in.putExtra("id", infoLists.get(position - 1).getArticle_id());
				if (type != null) {
					in.putExtra("type", type);
				}
				startActivityForResult(in, 20);
			} else {

				Intent in = new Intent(getActivity(),
						NewsDetailActivity.class);
				in.putExtra("article_id", infoLists.get(position - 1).getArticle_id());
				in.putExtra("article_title", infoLists.get(position - 1).getTitle());
				in.putExtra("article_content", infoLists.get(position - 1)
						.getContent());
				// The first image's original_img is passed as article_url. An empty string is
				// passed instead when the item has no images or that field is null.
				if (infoLists.get(position - 1).getImages().size() > 0) {
					in.putExtra("article_url",
							infoLists.get(position - 1).getImages().get(0)
									.getOriginal_img() == null ? ""
									: infoLists.get(position - 1).getImages()
											.get(0).getOriginal_img());
				} else {
					in.putExtra("article_url", "");
				}
				startActivityForResult(in, 20);
			}

		}

	}
}
