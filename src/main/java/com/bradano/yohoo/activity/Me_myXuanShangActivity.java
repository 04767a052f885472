/*
 * Lists the rewards the user has posted, with pull-to-refresh and load-more, and opens a detail
 * screen when an item is tapped. init registers the pull listeners and the item listener, then
 * makes the first loadData call. The loadData callback sends the response to init_view or
 * updata_view according to isLoadMore, and pager selects the page requested. If the detail screen
 * returns result code 20, this screen finishes as well.
 */
package com.bradano.yohoo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bradano.yohoo.R;
import com.bradano.yohoo.adapter.Me_myXuanShangListAdapter;
import com.bradano.yohoo.base.BaseActivtiy;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.bean.XuanShangBean;
import com.bradano.yohoo.helper.HttpUtil;
import com.bradano.yohoo.util.MyTime;
import com.bradano.yohoo.widget.RefreshMoreListview;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 我的悬赏
 * 
 */
public class Me_myXuanShangActivity extends BaseActivtiy {

	@ViewInject(id = R.id.common_iv_logo, click = "onclick")
	private LinearLayout back;

	@ViewInject(id = R.id.common_stv_title)
	private TextView title;// 标题

	@ViewInject(id = R.id.common_righttv)
	private TextView right;// 编辑

	@ViewInject(id = R.id.myxuanshang_listview)
	private RefreshMoreListview listview;// 我的悬赏列表

	@ViewInject(id = R.id.NoContent)
	private TextView noContent;// 内容为空

	private BaseApplication application;

	private Dialog dialog;

	private Me_myXuanShangListAdapter listAdapter;

	/**
	 * init_view replaces this list, updata_view appends to it, and the item listener reads article
	 * ids from it.
	 */
	private List<XuanShangBean> infoLists = new ArrayList<XuanShangBean>();

	private String TAG = "myXuanShang";

	private int pager = 1;// 页数

	private boolean isLoadMore = false;// 是否加载更多

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_myxuanshang);
		init();
	}

	@Override
	public void init() {
		init_title();

		application = (BaseApplication) getApplicationContext();

		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		listview.setRefreshTime(MyTime.getTime());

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

		listview.setOnItemClickListener(ItemListener);

		loadData();
	}

	@Override
	public void loadData() {
		dialog = loadingDialog(this, getString(R.string.loading));

		dialog.show();

		// 访问数据
		String url = "http://app-server.example/User-relreward.html?p=" + pager;

		// The url itself is passed as the request tag.
		HttpUtil.RequestGet(url, application, url, new HttpUtil.GetResultListner() {

			@Override
			public void Result(String result) {

				if (result != null) {

					if (!isLoadMore) {
						init_view(result);
					} else {
						updata_view(result);
					}
				} else {
					// When a load-more request returns nothing, the pager increment is undone. The
					// indicators are stopped here because neither parse method runs.
					if (isLoadMore) {
						pager--;
					}
					listview.stopRefresh();
					listview.stopLoadMore();
				}

				dialog.dismiss();
			}
		});
	}

	/**
	 * 更新数据
	 */
	private void updata_view(String result) {
		// 判断是否有下一页
		String infojson = new JsonParser().parse(result).getAsJsonObject()
				.get("info").getAsJsonObject().toString();

		String json = new JsonParser().parse(infojson).getAsJsonObject()
				.get("article_list").getAsJsonArray().toString();

		List<XuanShangBean> datas = new Gson().fromJson(json,
				new TypeToken<List<XuanShangBean>>() {
				}.getType());

		if (datas != null && datas.size() > 0) {
			infoLists.addAll(datas);
			listAdapter.updataList(infoLists);
		} else {
			// For example, an empty page 2 sets pager back to 1, so the next load-more requests
			// page 2 again.
			pager--;
			showToast(Me_myXuanShangActivity.this,
					getString(R.string.NoContent));
		}

		// Both parse methods stop the indicators themselves, since the callback only does this for
		// null results.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(MyTime.getTime());
	}

	private void init_view(String result) {
		String infojson = new JsonParser().parse(result).getAsJsonObject()
				.get("info").getAsJsonObject().toString();

		String json = new JsonParser().parse(infojson).getAsJsonObject()
				.get("article_list").getAsJsonArray().toString();

		infoLists = new Gson().fromJson(json,
				new TypeToken<List<XuanShangBean>>() {
				}.getType());

		if (infoLists != null && infoLists.size() > 0) {
			// The adapter is created once and then reused, so a refresh only swaps in the new
			// list.
			if (listAdapter == null) {
				listAdapter = new Me_myXuanShangListAdapter(
						Me_myXuanShangActivity.this, infoLists);
				listview.setAdapter(listAdapter);
			} else {
				listAdapter.updataList(infoLists);
			}

			noContent.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		} else {
			noContent.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}

		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(MyTime.getTime());

	}

	AdapterView.OnItemClickListener ItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {

			// The position is shifted by one before indexing, so the first bean in infoLists is
			// taken when position is 1.
			String id = infoLists.get(position-1).getArticle_id();
			
			Intent intent = new Intent(Me_myXuanShangActivity.this,
					My_Xuanshang_DetailActivity.class);
			intent.putExtra("id", id);
			// The request code is 20. onActivityResult checks only the result code.
			startActivityForResult(intent, 20);
		}
	};

	/**
	 * 初始化标题
	 */
	private void init_title() {
		title.setText(R.string.my_xuanshang);
		back.setVisibility(View.VISIBLE);
		// Unlike the collection screen, the edit text on the right is hidden here.
		right.setVisibility(View.GONE);
	}

	public void onclick(View view) {
		switch (view.getId()) {

		case R.id.common_iv_logo:

			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result code of 20 from the detail screen closes this list too. The request code is not
		// checked.
		if (resultCode == 20) {
			finish();
		}
	}
}
