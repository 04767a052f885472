/*
 * Shows the user's collected articles in a swipe-menu list that supports pull-to-refresh and
 * load-more. loadData requests one page from the collect endpoint, and its callback sends the
 * response to init_view on the first load or a refresh, or to updata_view on load-more. Both
 * methods read info.article_list into Atricleinfo beans. The fields pager and isLoadMore are
 * shared state, and the list listeners set them before each loadData call. Touches on the list
 * also go to a gesture detector and a scale detector, and the only visible effect of these is that
 * the scale factor is logged.
 */
package com.bradano.yohoo.activity;

import android.app.Dialog;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bradano.yohoo.R;
import com.bradano.yohoo.adapter.Me_myCollectionListAdapter;
import com.bradano.yohoo.base.BaseActivtiy;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.bean.Atricleinfo;
import com.bradano.yohoo.helper.HttpUtil;
import com.bradano.yohoo.helper.StringRequest;
import com.bradano.yohoo.util.MyLog;
import com.bradano.yohoo.util.MyTime;
import com.bradano.yohoo.util.SwipeMenuCreatorUtils_zhq;
import com.bradano.yohoo.widget.SwipeMenuRefreshMoreListview;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 我的收藏
 * 
 */
public class Me_myCollectionActivity extends BaseActivtiy implements
		GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
	@ViewInject(id = R.id.common_iv_logo, click = "onclick")
	private LinearLayout back;

	@ViewInject(id = R.id.common_stv_title)
	private TextView title;// 标题

	@ViewInject(id = R.id.common_righttv, click = "onclick")
	private TextView right;// 右边编辑

	@ViewInject(id = R.id.mycollection_listview)
	private SwipeMenuRefreshMoreListview listview;// 我收藏的列表

	@ViewInject(id = R.id.NoContent)
	private TextView NoContent;// 无内容View

	private BaseApplication application;

	private Dialog dialog;

	private Me_myCollectionListAdapter listAdapter;

	/**
	 * init_view replaces this list and updata_view appends to it. deleteCollect reads collect ids
	 * from it by position.
	 */
	private List<Atricleinfo> infoLists = new ArrayList<Atricleinfo>();

	private String TAG = "myCollection";

	/**
	 * The 1-based page number is sent as the p query parameter. Load-more increments it, refresh
	 * resets it to 1, and it is decremented when a load-more page comes back empty.
	 */
	private int pager = 1;// 页数

	/**
	 * Decides whether a response rebuilds the list (false) or is appended to it (true). The pull
	 * listener sets it before calling loadData.
	 */
	private boolean isLoadMore = false;// 是否加载更多

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_mycollection);
		init();
	}

	/**
	 * 初始化View
	 */
	@Override
	public void init() {
		init_title();

		application = (BaseApplication) getApplicationContext();

		// Both detectors must exist before the touch listener below first uses them.
		detector = new GestureDetector(this, this);

		Scaledetector = new ScaleGestureDetector(this, this);

		listview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				Scaledetector.onTouchEvent(event);
				// Returning false leaves the event unconsumed, so the list still scrolls, swipes
				// and pulls normally.
				return false;
			}
		});

		// The first request runs with pager 1 and isLoadMore false, so its response goes through
		// init_view.
		loadData();

		SwipeMenuCreatorUtils_zhq mSwipeMenuCreatorUtils = new SwipeMenuCreatorUtils_zhq(
				this, listview);

		mSwipeMenuCreatorUtils.setlistener(swipeMenuCreatorListener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes reach only the gesture detector, not the scale
		// detector.
		return detector.onTouchEvent(event);
	}

	@Override
	public void loadData() {

		// A new dialog is created for each request and stored in the field that the callback
		// dismisses.
		dialog = loadingDialog(this, getString(R.string.loading));

		dialog.show();

		// 访问数据
		String url = "http://app-server.example/User-collect.html?p=" + pager;

		// With pager 3 the url ends in ?p=3. TAG is the request tag.
		HttpUtil.RequestGet(url, application, TAG, new HttpUtil.GetResultListner() {

			@Override
			public void Result(String result) {

				// A null result skips parsing, but the indicators are still stopped and the dialog
				// is still dismissed below.
				if (result != null) {
					try {
						if (!isLoadMore) {
							init_view(result);
						} else {
							updata_view(result);
						}
					} catch (Exception e) {
						// info不是对象(如一条提示)时不崩溃，照常结束等待
						e.printStackTrace();
					}
				}

				// This runs after parsing even when parsing threw, so the refresh and load-more
				// spinners never stay visible.
				listview.stopLoadMore();
				listview.stopRefresh();
				listview.setRefreshTime(MyTime.getTime());
				dialog.dismiss();
			}
		});
	}

	/**
	 * 更新数据
	 */
	private void updata_view(String result) {
		// 判断是否有下一页
		String infoJson = new JsonParser().parse(result).getAsJsonObject()
				.get("info").getAsJsonObject().toString();

		// The JSON must be an object whose info is an object holding an article_list array. Any
		// other shape throws, and the loadData callback catches it.
		String json = new JsonParser().parse(infoJson).getAsJsonObject()
				.get("article_list").getAsJsonArray().toString();

		List<Atricleinfo> datas = new Gson().fromJson(json,
				new TypeToken<List<Atricleinfo>>() {
				}.getType());

		// For example, if page 3 comes back empty, pager drops back to 2 and a toast is shown, so
		// the next load-more asks for page 3 again.
		if (datas != null && datas.size() > 0) {
			infoLists.addAll(datas);
			// The adapter gets the whole accumulated list, not just the new page.
			listAdapter.updataLists(infoLists);
		} else {
			pager--;
			showToast(Me_myCollectionActivity.this,
					getString(R.string.NoContent));
		}

	}

	private void init_view(String result) {
		String infoJson = new JsonParser().parse(result).getAsJsonObject()
				.get("info").getAsJsonObject().toString();

		String json = new JsonParser().parse(infoJson).getAsJsonObject()
				.get("article_list").getAsJsonArray().toString();

		// Gson may return null here, which the check below handles.
		infoLists = new Gson().fromJson(json,
				new TypeToken<List<Atricleinfo>>() {
				}.getType());

		if (infoLists != null && infoLists.size() > 0) {
			// A new adapter is built each time a non-empty first page arrives, including after a
			// refresh.
			listAdapter = new Me_myCollectionListAdapter(
					Me_myCollectionActivity.this, infoLists, false);

			listview.setAdapter(listAdapter);

			listview.setPullLoadEnable(true);
			listview.setPullRefreshEnable(true);
			listview.setRefreshTime(MyTime.getTime());
			// The listeners are registered only once a non-empty first page has loaded. Until
			// then, pull-refresh and load-more are not enabled.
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

			listview.setVisibility(View.VISIBLE);
			NoContent.setVisibility(View.GONE);
		} else {
			// If the first page is empty, the list is hidden and the NoContent text is shown
			// instead.
			listview.setVisibility(View.GONE);
			NoContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The position indexes infoLists directly to get the collect_id, and the session id is taken
	 * from BaseApplication. The request is queued under TAG, and neither listener acts on the
	 * reply.
	 */
	private void deleteCollect(int position) {
		String url = "http://app-server.example/User-delcollect.html?session_id="
				+ BaseApplication.session_id + "&collect_id="
				+ infoLists.get(position).getCollect_id();

		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});

		application.addToRequestQueue(request, TAG);
	}

	/**
	 * 侧滑删除的回调
	 */
	SwipeMenuCreatorUtils_zhq.SwipeMenuCreatorListener swipeMenuCreatorListener = new SwipeMenuCreatorUtils_zhq.SwipeMenuCreatorListener() {

		@Override
		public void delete(int position) {

		}
	};

	/**
	 * 初始化标题
	 */
	private void init_title() {
		title.setText(R.string.MyCollect);
		back.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
	}

	/**
	 * Bound to back and right through the ViewInject click attribute. Only back is handled, and it
	 * closes the screen. Taps on right fall through to default.
	 */
	public void onclick(View view) {
		switch (view.getId()) {

		case R.id.common_iv_logo:

			finish();
			break;

		default:
			break;
		}
	}

	GestureDetector detector;

	ScaleGestureDetector Scaledetector;

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		Matrix mMatrix = new Matrix();
		// The scale factor is the span ratio between the current and previous pinch events, for
		// example 1.1 when the fingers spread by 10%.
		float scale = detector.getScaleFactor();

		MyLog.logUrl("scale:" + scale);
		mMatrix.setScale(scale, scale);

		return false;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Returning true tells the detector to keep delivering onScale calls for this pinch.
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {

	}
}
