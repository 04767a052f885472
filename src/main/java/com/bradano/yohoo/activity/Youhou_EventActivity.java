/*
 * Loads the user's event list from the server and shows it in a pull-to-refresh list; tapping a
 * row opens the enrollment screen for that event's article id. loadData posts the session id,
 * turns the info array of a status "1" reply into Event objects, and hands them to loadview.
 * loadview rebuilds the adapter and wires refresh back to loadData.
 */
package com.bradano.yohoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bradano.yohoo.R;
import com.bradano.yohoo.adapter.Youhou_Even_adapter;
import com.bradano.yohoo.base.BaseActivtiy;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.bean.Event;
import com.bradano.yohoo.helper.StringRequest;
import com.bradano.yohoo.util.MyLog;
import com.bradano.yohoo.widget.RefreshMoreListview;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/*
 * @explain 活动列表
 */

public class Youhou_EventActivity extends BaseActivtiy {
	@ViewInject(click = "onclick", id = R.id.common_iv_logo)
	LinearLayout common_iv_logo_view;
	@ViewInject(id = R.id.common_stv_title)
	TextView common_stv_title_view;
	@ViewInject(id = R.id.common_righttv)
	private TextView Topright;
	@ViewInject(id = R.id.event_listview)
	RefreshMoreListview event_listview;
	private BaseApplication application;
	private List<Event> listEvent;
	private String TAG = "Youhou_EventActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youhou_event);
		// init must run first, since loadData queues the request through the application reference
		// set there.
		init();
		loadData();
	}

	@Override
	public void init() {
		common_stv_title_view.setText(R.string.youhou_event);
		application = (BaseApplication) getApplicationContext();
		Topright.setVisibility(View.GONE);
	}

	@Override
	public void loadData() {
		String url = "http://app.example/User-activity.html";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The refresh indicator is stopped on both success and error, before the
						// reply is checked, so a rejected reply still ends the refresh.
						if (null != event_listview) {
							event_listview.stopRefresh();
						}
						if (StringRequest.CheckJson(Youhou_EventActivity.this,
								response)) {
							MyLog.logResponse(getString(R.string.youhou_event)
									+ response);
							if (response != null && response.length() > 0) {
								JsonObject asJsonObject = new JsonParser()
										.parse(response).getAsJsonObject();
								// Only status "1" replaces the list; any other status leaves the
								// current rows unchanged.
								if (asJsonObject.get("status").getAsString()
										.equals("1")) {
									listEvent = new Gson()
											.fromJson(
													asJsonObject.get("info")
															.toString(),
													new TypeToken<List<Event>>() {
													}.getType());
									loadview(listEvent);

								}
							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (null != event_listview) {
							event_listview.stopRefresh();
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("session_id", BaseApplication.session_id);
				return params;
			}
		};
		application.addToRequestQueue(stringRequest, TAG);

	}

	public void loadview(final List<Event> listEvent) {
		// Called after each successful load, so every refresh installs a new adapter and new
		// listeners on the list.
		Youhou_Even_adapter youhou_Even_adapter = new Youhou_Even_adapter(
				listEvent, this);
		event_listview.setAdapter(youhou_Even_adapter);
		// Loading more is turned off, and onLoadMore below just stops the footer at once, since
		// the request carries no paging parameter.
		event_listview.setPullLoadEnable(false);
		event_listview.setDivider(null);
		event_listview.setXListViewListener(new RefreshMoreListview.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull to refresh reruns the same request, which ends in this method again.
				loadData();
			}

			@Override
			public void onLoadMore() {
				event_listview.stopLoadMore();
			}
		});
		event_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int positon,
					long id) {
				Intent intent = new Intent(Youhou_EventActivity.this,
						Youhou_EventErollActivity.class);
				// Row positions start one past the first event, so the clicked position is reduced
				// by one: tapping position 1 opens listEvent.get(0), taken from the list passed
				// in.
				intent.putExtra("article_id", listEvent.get(positon - 1)
						.getArticle_id());
				startActivity(intent);
			}
		});

	}

	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.common_iv_logo:
			finish();
			break;
		default:
			break;
		}

	}
}
