/*
 * Fetches one type of message-center entries page by page over HTTP and shows them in a
 * pull-to-refresh list, with a text view in its place when the first page is empty. onCreateView
 * injects the views and calls init, which starts the first load and connects pull-to-refresh and
 * load-more to loadData. The listener sets pager and isLoadMore before each request. The response
 * callback reads isLoadMore to choose between init_view, which replaces the list, and updata_view,
 * which appends to it.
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

public class Me_MsgCenter_ZFFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	
	@ViewInject(id=R.id.messageCenter_listview)
	private RefreshMoreListview listview;
	@ViewInject(id=R.id.NoContent)
	private TextView  NoContent;
	private BaseApplication application;
	private Dialog dialog;
	private ShareUtil shareUtil;
    /**
     * Backing list for the adapter. init_view swaps in a new list for each first page, and
     * updata_view appends later pages to whichever list is current.
     */
    private List<messageCenterBean> msgListDatas = new ArrayList<messageCenterBean>();
	private Me_messageCenterAdapter messageCenterAdapter;
	private String TAG="AllFragment";
	/********请求的消息类型***********/
	private String type="2";
	/**
	 * One-based page number sent as the p parameter. It is reset to 1 on refresh, raised on
	 * load-more, and stepped back when that page fails or comes back empty.
	 */
	private int pager=1;
	private boolean isLoadMore=false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_me_messagecenter, null);
		// Fills the @ViewInject fields from the inflated view. It must run before init, because
		// init uses listview and NoContent, which are null until this runs.
		FinalActivity.initInjectedView(this, view);
		
		shareUtil=new ShareUtil(getActivity());
		application=(BaseApplication) getActivity().getApplicationContext();
		init();
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	    
	}

	@Override
	public void init() {
		NoContent.setVisibility(View.GONE);
		// The first request uses the field defaults, pager 1 and isLoadMore false, so its response
		// goes through init_view.
		loadData();
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setRefreshTime(MyTime.getTime());
		listview.setXListViewListener(new RefreshMoreListview.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				isLoadMore=false;
				pager=1;
				loadData();
				
			}
			
			@Override
			public void onLoadMore() {
				isLoadMore=true;
				// The page is raised before the request so that the URL carries the next page
				// number.
				pager++;
				loadData();
			}
		});
	}

	@Override
	public void loadData() {
		dialog = loadingDialog(getActivity(), getString(R.string.loading));
		dialog.show();
		// With type "2" and pager 1, the query ends in ?type=2&p=1.
		String url = "http://msgcenter.example/User-myinfo.html?type="+type+"&p="+pager;
		HttpUtil.RequestGet(url, application,
				TAG,
				new HttpUtil.GetResultListner() {

					@Override
					public void Result(String result) {
						if (result != null) {
							MyLog.logResponse("全部消息：" +result);
							if (!isLoadMore) {
								init_view(result);
							}else{
								updata_view(result);
							}
						}else{
							// A failed request stops the indicator; a failed load-more undoes the increment.
							if (isLoadMore) pager--;
							listview.stopRefresh();
							listview.stopLoadMore();
						}
						dialog.dismiss();
					}
				});
	}
	

	private void updata_view(String result) {
		// The body must be an object whose info member holds an article_list array. That array is
		// turned back into JSON text and mapped to beans by Gson.
		String info = new JsonParser().parse(result).getAsJsonObject()
				.get("info").getAsJsonObject().toString();
		String article_list = new JsonParser().parse(info).getAsJsonObject()
				.get("article_list").getAsJsonArray().toString();
				List<messageCenterBean> Datas= new Gson()
						.fromJson(article_list,
								new TypeToken<List<messageCenterBean>>() {
								}.getType());
				if (Datas!=null&&Datas.size()>0) {
					msgListDatas.addAll(Datas);
					if (messageCenterAdapter==null) {
						messageCenterAdapter=new Me_messageCenterAdapter(msgListDatas, getActivity(), R.layout.adapter_me_messagecenter);
						listview.setAdapter(messageCenterAdapter);
					}else{
						messageCenterAdapter.updatalist(msgListDatas);
					}
				}else{
					// The requested page came back empty, so it is rolled back. For example, from
					// page 2 a load-more asks for 3, gets an empty array, and pager returns to 2,
					// so the next pull asks for 3 again.
					pager--;
					showToast(getActivity(), getString(R.string.NoContent));
				}
		listview.stopRefresh();
		listview.stopLoadMore();
		
	}
	
	private void init_view(String result) {
		try {

			String info = new JsonParser().parse(result).getAsJsonObject()
					.get("info").getAsJsonObject().toString();
			String article_list = new JsonParser().parse(info).getAsJsonObject()
					.get("article_list").getAsJsonArray().toString();
			// The list is replaced, not cleared, so a refresh drops all earlier pages.
			msgListDatas= new Gson()
					.fromJson(article_list,
							new TypeToken<List<messageCenterBean>>() {
							}.getType());
			if (msgListDatas!=null&&msgListDatas.size()>0) {
				if (messageCenterAdapter==null) {
					messageCenterAdapter=new Me_messageCenterAdapter(msgListDatas, getActivity(), R.layout.adapter_me_messagecenter);
					listview.setAdapter(messageCenterAdapter);
				}else{
					messageCenterAdapter.updatalist(msgListDatas);
				}
				NoContent.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
			}else{
				// An empty first page hides the list and shows the NoContent text instead.
				NoContent.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			}
			listview.stopRefresh();
			listview.stopLoadMore();
			listview.setRefreshTime(MyTime.getTime());
		} catch (JsonSyntaxException e) {
			// The exception is only printed and does not leave the method, so the caller still
			// dismisses the dialog.
			e.printStackTrace();
		}
	}

}
