/*
 * Lists the user's transaction messages as a paged feed, requested with type 1, with
 * pull-to-refresh and load-more. loadData builds the page URL from type and pager, sends page-1
 * results to init_view, which replaces the list, and load-more results to updata_view, which
 * appends. pager is raised before a load-more and lowered again when that load fails or returns no
 * rows. Row taps do nothing here.
 */
package com.bradano.yohoo.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bradano.yohoo.R;
import com.bradano.yohoo.adapter.Me_messageCenterAdapter;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.base.BaseFragment;
import com.bradano.yohoo.bean.messageCenterBean;
import com.bradano.yohoo.helper.HttpUtil;
import com.bradano.yohoo.util.MyLog;
import com.bradano.yohoo.util.MyTime;
import com.bradano.yohoo.util.ShareUtil;
import com.bradano.yohoo.widget.RefreshMoreListview;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 *交易
 */
public class Me_MsgCenter_JYFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	@ViewInject(id = R.id.messageCenter_listview)
	private RefreshMoreListview listview;
	@ViewInject(id = R.id.NoContent)
	private TextView NoContent;
	
	private BaseApplication application;
	private Dialog dialog;
	private Me_messageCenterAdapter messageCenterAdapter;
	private ShareUtil shareUtil;
	/**
	 * Backing list shared with the adapter; replaced on page 1 and appended to on later pages.
	 */
	private List<messageCenterBean> msgListDatas=new ArrayList<messageCenterBean>();
	/**请求tag*/
	private String TAG="AllFragment";
	/**
	 * Type filter for this tab: page 2 is requested as type=1&p=2.
	 */
	private String type="1";
	private int pager=1;
	/** 是否加载更多操作，false为不是加载更多 */
	private boolean isLoadMore = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_me_messagecenter, null);
		// Fills the injected views before init() reads them.
		FinalActivity.initInjectedView(this, view);
		
		shareUtil=new ShareUtil(getActivity());
		// Needed by loadData, so it is set before init() runs.
		application=(BaseApplication) getActivity().getApplicationContext();
		init();
		return view;
	}

	@Override
	public void init() {
		NoContent.setVisibility(View.GONE);
		
		loadData();
		
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true); // 设置下拉刷新
		listview.setRefreshTime(MyTime.getTime()); // 设置刷新时间文本
		// Pulling down resets pager to 1; pulling up raises it, say from 2 to 3, before fetching.
		listview.setXListViewListener(new RefreshMoreListview.IXListViewListener() {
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) { }

	@Override
	public void loadData() {
		dialog=loadingDialog(getActivity(), getString(R.string.loading));
		dialog.show();
		
		String url="http://api.example/User-myinfo.html?type="+type+"&p="+pager;
		
		HttpUtil.RequestGet(url, application, TAG, new HttpUtil.GetResultListner() {
			
			@Override
			public void Result(String result) {
				// A null result means the request failed; the view methods end the pull states on
				// success, so the failure branch ends them itself.
				if(result!=null)
				{
					MyLog.logResponse("全部消息："+result);
					if(!isLoadMore)
					{
						init_view(result);
					}else{
						updata_view(result);
					}
					
				}else{
					//请求失败：停止刷新，加载更多时恢复pager
					if(isLoadMore)pager--;
					listview.stopRefresh();
					listview.stopLoadMore();
				}
				dialog.dismiss();
			}
		});
	}

	private void updata_view(String result) {
		// Walks from the root object to info and then to its article_list array before Gson maps
		// that array to beans.
		String infojson=new JsonParser().parse(result).getAsJsonObject().get("info").getAsJsonObject().toString();
		String json=new JsonParser().parse(infojson).getAsJsonObject().get("article_list").getAsJsonArray().toString();
		List<messageCenterBean> Datas=new Gson().fromJson(json, new TypeToken<List<messageCenterBean>>(){}.getType());
		if(Datas!=null&&Datas.size()>0)
		{
			// Existing rows keep their positions; the adapter is refreshed with the same, now
			// longer, list.
			msgListDatas.addAll(Datas);
			if(messageCenterAdapter==null)
			{
				messageCenterAdapter=new Me_messageCenterAdapter(msgListDatas, getActivity(), R.layout.adapter_me_messagecenter);
				listview.setAdapter(messageCenterAdapter);
			}else {
				messageCenterAdapter.updatalist(msgListDatas);
			}
		}else {
			//后台返回空数据后，恢复pager
			pager--;
			// Shown when a load-more returns no rows.
			showToast(getActivity(), getString(R.string.NoContent));
		}
		//停止刷新
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	private void init_view(String result)
	{
		try {
			String infojson=new JsonParser().parse(result).getAsJsonObject().get("info").getAsJsonObject().toString();
			String json=new JsonParser().parse(infojson).getAsJsonObject().get("article_list").getAsJsonArray().toString();
					
			// A fresh list replaces any pages appended before, so a refresh starts over.
			msgListDatas=new Gson().fromJson(json,new TypeToken<List<messageCenterBean>>(){}.getType());
			
			if(msgListDatas!=null&&msgListDatas.size()>0)
			{
				// The adapter is built once and afterwards only pointed at the new list.
				if(messageCenterAdapter==null)
				{
					messageCenterAdapter=new Me_messageCenterAdapter(msgListDatas, getActivity(), R.layout.adapter_me_messagecenter);
					listview.setAdapter(messageCenterAdapter);
				}else {
					messageCenterAdapter.updatalist(msgListDatas);
				}
				NoContent.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
			}else {
				NoContent.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			}
			listview.stopRefresh();
			listview.stopLoadMore();
			listview.setRefreshTime(MyTime.getTime());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}
	
}
