/*
 * Lists reward posts in a pull-to-refresh list that loads more pages as the user scrolls. Three
 * dropdowns set the sort order, reward kind and publisher type; each choice resets to page 1 and
 * calls loadData, which builds the query from those fields and the page number. The response
 * callback replaces the list through init_list or appends through updata_list, depending on
 * isLoadMore, and on an empty or failed reply it stops the list's spinner and, when loading more,
 * steps the page back. Tapping a row opens its detail screen, and starting a new reward requires a
 * logged-in user.
 */
package com.bradano.yohoo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bradano.yohoo.R;
import com.bradano.yohoo.activity.Login_activity;
import com.bradano.yohoo.activity.Xuanshang_DetailActivity;
import com.bradano.yohoo.activity.Xuanshang_Paste_UrlActivity;
import com.bradano.yohoo.adapter.XS_XuanShangListAdapter;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.base.BaseFragment;
import com.bradano.yohoo.bean.XuanShangBean;
import com.bradano.yohoo.helper.HttpUtil;
import com.bradano.yohoo.util.MyLog;
import com.bradano.yohoo.util.MyTime;
import com.bradano.yohoo.util.ShareUtil;
import com.bradano.yohoo.widget.RefreshMoreListview;
import com.bradano.yohoo.widget.XunshangPopuwindow;
import com.bradano.yohoo.widget.YohooTextDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 悬赏
 */
public class OfferFragment_hx extends BaseFragment implements RefreshMoreListview.IXListViewListener{
	@ViewInject(id = R.id.common_stv_title)
	private TextView Title_centent;//标题
	@ViewInject(id = R.id.common_left_icon)
	private ImageView common_left_icon;//左侧图片
	@ViewInject(id = R.id.common_left_picture)
	private ImageView common_left_picture;//左侧图片
	@ViewInject(click = "onclick", id = R.id.common_iv_logo)
	private LinearLayout Back;//左侧返回
	@ViewInject(click = "onclick", id = R.id.common_righttv)
	private TextView Title_right;//标题最右侧
	@ViewInject(click = "onclick", id = R.id.linebtn_1)
	private LinearLayout linebtn_1;

	@ViewInject(click = "onclick", id = R.id.linebtn_2)
	private LinearLayout linebtn_2;

	@ViewInject(click = "onclick", id = R.id.linebtn_3)
	private LinearLayout linebtn_3;

	@ViewInject( click = "onclick", id = R.id.text_faqixuanshang)
	private TextView text_faqixuanshang_view;//发起悬赏

	@ViewInject(id = R.id.xuan_listview)
	private RefreshMoreListview listview;//悬赏列表
	/**
	 * Each dropdown is built on the first tap of its button and reused after that.
	 */
	private XunshangPopuwindow popuwindow1;
	private XunshangPopuwindow popuwindow2;
	private XunshangPopuwindow popuwindow3;


	private BaseApplication application;
	private ShareUtil shareutil;
	private String TAG = "OfferFragment_hx";
	
	private String Result;
	
	private XS_XuanShangListAdapter XSListAdapter;
	
	/**
	 * Rows in the same order the adapter shows them; item clicks index into this list, so it must
	 * match what is on screen.
	 */
	private List<XuanShangBean> XSListDatas = new ArrayList<XuanShangBean>();
	/**
	 * Sent as p; onLoadMore raises it before the request, and the failure paths lower it so the
	 * next attempt asks for the same page again.
	 */
	private int pager = 1;
	/**
	 * Chooses append or replace in the response callback; every caller sets it before calling
	 * loadData.
	 */
	private boolean isLoadMore = false;//是否刷新或加载
	/**
	 * Sent as the sort parameter, "desc" or "asc", as chosen in the first dropdown.
	 */
	private String sort  = "desc";//排序
	/**
	 * Sent as istype, "peach" or "money", as chosen in the second dropdown.
	 */
	private String istype  =  "peach";//选中类型是桃子or现金
	/**
	 * Sent as reward; the third dropdown sends "2" for its first label and "1" for its second.
	 */
	private String reward = "1";//个人or企业
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_offer_hx, container,
				false);
		FinalActivity.initInjectedView(this, view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run first, because loadData uses the application object it sets.
		init();
		init_title();//标题栏
		loadData();
	}

	@Override
	public void init() {
		application = (BaseApplication) getActivity().getApplicationContext();
		shareutil = new ShareUtil(getActivity());
		
		listview.setRefreshTime(MyTime.getTime());//设置刷新时间
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		// This fragment handles the list's pull-to-refresh and load-more callbacks through
		// onRefresh and onLoadMore.
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(itemClickListener);

	}

	@Override
	public void loadData() {
		// With the defaults this requests sort=desc&istype=peach&reward=1&p=1.
		String url = "http://app.example/Info-reward.html?sort="+sort+ "&istype=" + istype+"&reward="+reward+"&p=" + pager;

		HttpUtil.RequestGet(url, application, TAG,
				new HttpUtil.GetResultListner() {

					@Override
					public void Result(String result) {
						// A null or empty result skips parsing and goes straight to the failure
						// branch below.
						if (result != null && result.length() > 0) {
							MyLog.logResponse("悬赏：" + result);
							try {
								// The return happens only after a successful parse, since both
								// list methods stop the spinner themselves; a parse exception
								// falls through to the failure branch.
								if(isLoadMore){
									updata_list(result);
								}else{
									init_list(result);
								}
								return;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// 请求失败或数据有误：结束刷新或加载，加载更多时退回页码
						if (isLoadMore) {
							pager--;
							listview.stopLoadMore();
						} else {
							listview.stopRefresh();
						}
					}
				});
	}
	/**
	 * 更新列表
	 */
	private void updata_list(String result){
		// Expects an object shaped {"info":{"article_list":[...]}}; a missing key throws here, and
		// loadData's catch handles it.
		String jsonElement = new JsonParser().parse(result)
				.getAsJsonObject().get("info").getAsJsonObject()
				.get("article_list").getAsJsonArray().toString();

		Gson gson = new Gson();

		List<XuanShangBean> datas = gson.fromJson(jsonElement,
				new TypeToken<List<XuanShangBean>>() {
				}.getType());

		// An empty page shows a toast and steps back: if page 3 comes back empty, pager returns to
		// 2, so the next load-more asks for 3 again.
		if (datas != null && datas.size() > 0) {
			XSListDatas.addAll(datas);
			XSListAdapter.updataLists(XSListDatas);
		} else {
			showToast(getActivity(),getString(R.string.NoContent));
			pager--;
		}
		listview.stopLoadMore();
	}
	
	/**
	 * 初始化列表
	 */
	private void init_list(String result){
		String jsonElement = new JsonParser().parse(result)
				.getAsJsonObject().get("info").getAsJsonObject()
				.get("article_list").getAsJsonArray().toString();

		Gson gson = new Gson();

		// Replaces the list object itself, so the adapter, item clicks and later appends all use
		// the new list.
		XSListDatas = gson.fromJson(jsonElement,
				new TypeToken<List<XuanShangBean>>() {
				}.getType());

		// The first non-empty load creates the adapter; after that every load updates it, even an
		// empty one, so a filter with no results clears the rows.
		if (XSListDatas != null && (XSListDatas.size() > 0 || XSListAdapter != null)) {
			if (XSListAdapter == null) {
				XSListAdapter = new XS_XuanShangListAdapter(getActivity(),XSListDatas);
				listview.setAdapter(XSListAdapter);
			} else {
				XSListAdapter.updataLists(XSListDatas);
			}
		}
		listview.stopRefresh();
		listview.setRefreshTime(MyTime.getTime());
		
	}
	
	YohooTextDialog dialog;
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.linebtn_1:
			if(popuwindow1==null){
				// The dropdown takes the button's width, so it lines up under the button it drops
				// from.
				int width = linebtn_1.getWidth();
				popuwindow1 = new XunshangPopuwindow(getActivity(),"从多到少","从少到多",linebtn_1.getWidth(),LinearLayout.LayoutParams.WRAP_CONTENT,new XunshangPopuwindow.Popuclick() {
					
					@Override
					public void onclick(View v) {
						popuwindow1.dismiss();
						switch (v.getId()) {
						case R.id.linelayout1:
							// Each choice resets to page 1 and replaces the list instead of
							// appending to it.
							sort = "desc";
							//从多到少
							pager = 1;
							isLoadMore = false;
							loadData();
							break;
						case R.id.linelayout2:
							sort = "asc";
							//从少到多
							pager = 1;
							isLoadMore = false;
							loadData();
							break;
						default:
							break;
						}
					}
				});
			}
			popuwindow1.showAsDropDown(linebtn_1);
			break;
		case R.id.linebtn_2:
			if(popuwindow2==null){
				int width = linebtn_2.getWidth();
				popuwindow2 = new XunshangPopuwindow(getActivity(), "悬赏桃子",	
						"悬赏现金", linebtn_2.getWidth(),
						LinearLayout.LayoutParams.WRAP_CONTENT, new XunshangPopuwindow.Popuclick() {

							@Override
							public void onclick(View v) {
								popuwindow2.dismiss();
								switch (v.getId()) {
								case R.id.linelayout1:
									istype = "peach";
									//悬赏桃子
									pager = 1;
									isLoadMore = false;
									loadData();
									break;
								case R.id.linelayout2:
									istype = "money";
									//悬赏现金
									pager = 1;
									isLoadMore = false;
									loadData();
									break;
								default:
									break;
								}
							}
						});
			}
			popuwindow2.showAsDropDown(linebtn_2);
			break;
		case R.id.linebtn_3:
			
			if(popuwindow3==null){
				int width = linebtn_3.getWidth();
				popuwindow3 = new XunshangPopuwindow(getActivity(), "个人",	
						"企业", linebtn_3.getWidth(),
						LinearLayout.LayoutParams.WRAP_CONTENT, new XunshangPopuwindow.Popuclick() {

							@Override
							public void onclick(View v) {
								popuwindow3.dismiss();
								switch (v.getId()) {
								case R.id.linelayout1:
									//个人
									reward = "2";
									pager = 1;
									isLoadMore = false;
									loadData();
									break;
								case R.id.linelayout2:
									//企业
									reward = "1";
									pager = 1;
									isLoadMore = false;
									loadData();
									break;
								default:
									break;
								}
							}
						});
			}
			popuwindow3.showAsDropDown(linebtn_3);
			break;
		case R.id.text_faqixuanshang://发起悬赏
			// The same login flag MyOrderFragment_hx checks; without it the dialog offers the
			// login screen.
			if(shareutil.GetStatus("login")){
				Intent intent = new Intent(getActivity(), Xuanshang_Paste_UrlActivity.class);
				startActivity(intent);
			}else{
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

	@Override
	public void onRefresh() {
		// A refresh always starts over from page 1 and replaces the list.
		pager = 1;
		isLoadMore = false;
		loadData();
	}
	
	@Override
	public void onLoadMore() {
		// The page is raised before the request; loadData lowers it again if the page fails or
		// comes back empty.
		pager++;
		isLoadMore = true;
		loadData();
	}
	/**
	 *listview 点击事件 
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
			Intent intent = new Intent(getActivity(),Xuanshang_DetailActivity.class);
			// List positions are one ahead of XSListDatas indices, so the row at position 1 maps
			// to element 0.
			intent.putExtra("peachave", XSListDatas.get(position-1).getPeachave());
			intent.putExtra("moneyave", XSListDatas.get(position-1).getMoneyave());
			intent.putExtra("id", XSListDatas.get(position-1).getArticle_id());
			intent.putExtra("title", XSListDatas.get(position-1).getTitle());
			intent.putExtra("article_content", XSListDatas.get(position-1).getContent());
			// Sends an empty string when the post has no images, otherwise the first image's
			// original address.
			intent.putExtra("article_image", XSListDatas.get(position-1).getImages().size()==0?"":XSListDatas.get(position-1).getImages().get(0).getOriginal_img());
			startActivityForResult(intent, 20);
		}
	};
}
