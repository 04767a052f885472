/*
 * Shows the user's saved drafts as a paged list with pull-to-refresh, load-more and
 * swipe-to-delete. Every fetch goes through loadData, which requests the page held in pager and,
 * depending on isLoadMore, hands the JSON to init_view to replace the list or to updata_view to
 * append to it. Refresh, a successful delete and a result code of 20 from the detail screen all
 * reset to page 1 and reload. Load-more raises pager first and steps it back if that page fails or
 * comes back empty.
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
 *草稿箱
 */
public class Me_CollectCenter_DraftFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	@ViewInject(id = R.id.mycollection_listview)
	private SwipeMenuRefreshMoreListview listview;
	@ViewInject(id = R.id.NoContent)
	private TextView NoContent;
	/** 标题 */
	@ViewInject(id = R.id.common_stv_title)
	private TextView title;
	/** 返回 */
	@ViewInject(id = R.id.common_iv_logo, click = "onclick")
	private LinearLayout back;
	/** 右侧 */
	@ViewInject(id = R.id.common_righttv, click = "onclick")
	private TextView right;
	
	/**
	 * Set in init before loadData, because both the list fetch and the delete request are queued
	 * through it.
	 */
	private BaseApplication application;
	private Dialog dialog;
	/** 列表数据 */
	private List<Atricleinfo> infoLists=new ArrayList<Atricleinfo>();
	/**
	 * Built on the first non-empty page; init_view builds a new one on every page-1 load, while
	 * updata_view reuses it.
	 */
	private Me_myCollectionListAdapter listAdapter;
	/**请求TAG*/
	private String TAG = "myCollection";
	
	/**
	 * Page number sent as p, starting at 1; after a failed or empty load-more it is stepped back
	 * so it again names the last page shown.
	 */
	private int pager=1;
	/** 是否加载更多操作，false为不是加载更多 */
	private boolean isLoadMore = false;
	private boolean change=true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_me_mycollection, null);
		// Fills the @ViewInject fields and their click bindings from the inflated view; init()
		// must come after it because it uses those fields at once.
		FinalActivity.initInjectedView(this, view);
		init();
		return view;
	}

	@Override
	public void init() {
		// Sets up the header and the pull listeners first; application is then assigned before
		// loadData, which needs it.
		init_title();
		application=(BaseApplication) getActivity().getApplicationContext();
		loadData();
		
		// Each swipe delete reports a row position, which deleteDraft uses directly as an index
		// into infoLists.
		SwipeMenuCreatorUtils_zhq swipeMenu=new SwipeMenuCreatorUtils_zhq(getActivity(), listview);
		swipeMenu.setlistener(new SwipeMenuCreatorUtils_zhq.SwipeMenuCreatorListener() {
			
			@Override
			public void delete(int position) {
				deleteDraft(position);
			}
		});
		listview.setOnItemClickListener(this);
	}

	@Override
	public void loadData() {
		dialog=loadingDialog(getActivity(), getString(R.string.loading));
		dialog.show();
		
		// Example: after one load-more pager is 2, so the request carries p=2.
		String url="http://api.example/User-draft.html?p="+pager;
		
		HttpUtil.RequestGet(url, application, TAG, new HttpUtil.GetResultListner() {
			
			@Override
			public void Result(String result) {
				// A null result means the request failed; on a refresh nothing changes, while on
				// load-more pager goes back, e.g. from 3 to 2, so the next pull asks for page 3
				// again.
				if(result!=null)
				{
					if(!isLoadMore)
					{
						init_view(result);
					}else{
						updata_view(result);
					}
				}else if(isLoadMore){
					//加载更多失败，恢复pager
					pager--;
				}
				// Reached after success and failure alike, ending both pull states and hiding the
				// dialog.
				listview.stopLoadMore();
				listview.stopRefresh();
				listview.setRefreshTime(MyTime.getTime());
				dialog.dismiss();
			}
		});
	}

	private void updata_view(String result) {
		// Expects a root object whose info object holds an article_list array; that array is cut
		// out as text and mapped to Atricleinfo beans.
		String infoJson=new JsonParser().parse(result).getAsJsonObject().get("info").getAsJsonObject().toString();
		String json=new JsonParser().parse(infoJson).getAsJsonObject().get("article_list").getAsJsonArray().toString();
		List<Atricleinfo> datas=new Gson().fromJson(json, new TypeToken<List<Atricleinfo>>(){}.getType());
		if(datas!=null&&datas.size()>0)
		{
			// New rows are appended to the same list, so rows from earlier pages keep their
			// positions.
			infoLists.addAll(datas);
			if(listAdapter==null)
			{
				listAdapter=new Me_myCollectionListAdapter(getActivity(), infoLists,true);
				listview.setAdapter(listAdapter);
			}else{
				listAdapter.updataLists(infoLists);
			}
			NoContent.setVisibility(View.GONE);
		}else{
			// An empty page means there is nothing further; pager goes back so the next load-more
			// asks for this page number again.
			pager--;
			showToast(getActivity(), getString(R.string.NoContent));
		}
	}

	private void init_view(String result) {
		String infoJson=new JsonParser().parse(result).getAsJsonObject().get("info").getAsJsonObject().toString();
		String json=new JsonParser().parse(infoJson).getAsJsonObject().get("article_list").getAsJsonArray().toString();
		// Replaces the list object outright, so a refresh drops any appended pages and a fresh
		// adapter is built over it when it has rows.
		infoLists=new Gson().fromJson(json, new TypeToken<List<Atricleinfo>>(){}.getType());
		if(infoLists!=null&&infoLists.size()>0)
		{
			listAdapter=new Me_myCollectionListAdapter(getActivity(), infoLists,true);
			listview.setAdapter(listAdapter);
			listview.setVisibility(View.VISIBLE);
			NoContent.setVisibility(View.GONE);
		}else{
			// With no drafts, the empty-state text takes the list's place.
			NoContent.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}
	}

	/**
	 * 删除草稿箱数据
	 * @param position
	 */
	private void deleteDraft(int position)
	{
		dialog=loadingDialog(getActivity(), getString(R.string.later));
		dialog.show();
		// article_id comes from infoLists at the swiped position, so that list must match the rows
		// on screen.
		String url="http://api.example/User-deldraft.html?session_id="+BaseApplication.session_id
				+"&article_id="+infoLists.get(position).getArticle_id();
		
		// 日志中隐藏session_id
		MyLog.logUrl("草稿删除："+url.replaceFirst("session_id=[^&]*", "session_id=***"));
		
		StringRequest request=new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dialog.dismiss();
				// Only a response that passes CheckJson shows the server message and reloads from
				// page 1, which takes the deleted draft out of the list.
				if(StringRequest.CheckJson(getActivity(), response))
				{
					StringRequest.showJsonInfo(getActivity(), response);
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
		// Queued under the same tag as the list fetches.
		application.addToRequestQueue(request, TAG);
	}
	
	private void init_title() {
		title.setText(R.string.MyCollect); 
		back.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		// Both pull directions feed loadData: refresh resets to page 1, load-more raises pager
		// before the call.
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true); // 设置下拉刷新
		listview.setRefreshTime(MyTime.getTime()); // 设置刷新时间文本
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
				pager++;
				loadData();
			}
		});
	}

	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.common_iv_logo:
			
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is not a data row here, so rows are offset by one: tapping position 3 opens
		// infoLists item 2.
		if(position>0)
		{
			String type=infoLists.get(position - 1).getCat_id();
			Intent intent=new Intent(getActivity(), My_Xuanshang_DetailActivity.class);
			intent.putExtra("id", infoLists.get(position - 1).getArticle_id());
			// The type extra is added only when the draft has a category id.
			if(type!=null){
				intent.putExtra("type", type);
			}
			startActivityForResult(intent, 20);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 20 from the detail screen triggers a full reload from page 1; any other
		// result leaves the list as it is.
		if (resultCode == 20) {
			isLoadMore = false;
			pager = 1;
			loadData();
		}
	}
}
