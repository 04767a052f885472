/*
 * Shows four marketing counters for the current session. onCreate sets the layout and calls init,
 * which hides the header's right text, sets the title and calls loadData. loadData sends a GET
 * carrying BaseApplication.session_id. When the reply's status is "1", it copies the info object's
 * click_sum, forwarding, rewardnum and forward strings into the four injected TextViews. A network
 * error or malformed JSON leaves the views as they were. Two chart helpers are also kept here:
 * getPieData builds a four-slice data set with fixed values and colours, and showChart applies
 * hole, rotation, legend and animation settings to a given chart and gives it that data.
 */
package com.bradano.yohoo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivtiy;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.helper.StringRequest;
import com.bradano.yohoo.util.MyLog;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class Marketing_DataActivity extends BaseActivtiy{

	@ViewInject(id=R.id.common_righttv)private TextView Topright;
	@ViewInject(id=R.id.common_stv_title)private TextView TopTitile;
	/**
	 * The click attribute routes taps on the back area to onclick by method name.
	 */
	@ViewInject(click="onclick", id=R.id.common_iv_logo)LinearLayout common_iv_logo_view;
	@ViewInject(id=R.id.click_sum)TextView click_sum_view;
	@ViewInject(id=R.id.rewardnum)TextView rewardnum_view;
	@ViewInject(id=R.id.forwarding)TextView forwarding_view;
	@ViewInject(id=R.id.forward)TextView forward_view;
	/**
	 * Application instance whose request queue carries loadData's request.
	 */
	private BaseApplication application;
	
	private PieChart mChart;
	/**
	 * Tag under which loadData's request is added to the application's request queue.
	 */
	private String TAG ="Marketing_DataActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before init because init reads the injected header and counter views.
		setContentView(R.layout.activity_marketing_data);
		init();
	}

	@Override
	public void init() {
		
		// The cast relies on the application class being BaseApplication; any other class throws
		// ClassCastException here.
		application = (BaseApplication) getApplicationContext();
		Topright.setVisibility(View.GONE);
		TopTitile.setText("营销数据");
		loadData();
	}

	@Override
	public void loadData() {
		
		// The session is passed only as a query parameter, so each call reflects whichever
		// session_id is current at that moment.
		String url = "https://api.shop.example/User-marketingdata.html" + "?session_id=" + BaseApplication.session_id;

		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>()  {
					@Override
					public void onResponse(String response) {
						MyLog.logResponse(response);
						
						try {
							JSONObject object = new JSONObject(response);
							// getString throws JSONException when "status" is absent, which lands
							// in the catch below; any status other than "1" leaves the counters
							// unchanged.
							if(object.getString("status").equals("1")){
								// Each getJSONObject or getString call throws when its key is
								// missing. All four values are read before any view is touched, so
								// one missing key means no counter is updated.
								String click_sum = object.getJSONObject("info").getString("click_sum");
								String forwarding = object.getJSONObject("info").getString("forwarding");
								String rewardnum = object.getJSONObject("info").getString("rewardnum");
								String forward = object.getJSONObject("info").getString("forward");
								
								
								click_sum_view.setText(click_sum==null?"":click_sum);
								forwarding_view.setText(forwarding==null?"":forwarding);
								rewardnum_view.setText(rewardnum==null?"":rewardnum);
								forward_view.setText(forward==null?"":forward);
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}


				},new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});

		// The request runs asynchronously; the listeners above fire later, and loadData returns at
		// once.
		application.addToRequestQueue(request, TAG);
	
	}
	
	
	/**
	 * Called for the back area through its injected click attribute; any other id falls to the
	 * default branch and is ignored.
	 */
	public void onclick(View v){
		switch (v.getId()) {
		case R.id.common_iv_logo:
			finish();
			break;

		default:
			break;
		}
		
	}

	private void showChart(PieChart pieChart, PieData pieData) {
		pieChart.setHoleColorTransparent(true);

		// Hole and translucent ring radii are percentages of the chart radius, so the 64 ring
		// shows as a thin band just outside the 60 hole.
		pieChart.setHoleRadius(60f);  //半径
		pieChart.setTransparentCircleRadius(64f); // 半透明圈

		pieChart.setDescription("");
		pieChart.setDrawCenterText(false);  //饼状图中间不显示文字

		pieChart.setDrawHoleEnabled(true);

		pieChart.setRotationAngle(90); // 初始旋转角度

		pieChart.setRotationEnabled(false); // 禁止手动旋转

		pieChart.setUsePercentValues(false);  //不显示成百分比

		
		pieChart.setCenterText("Quarterly Revenue");
		// A value text size of 0 keeps numbers from being drawn on the slices.
		pieData.setValueTextSize(0);
		// 添加数据

		pieChart.setData(pieData);
		Legend mLegend = pieChart.getLegend();  //设置比例图
		
		mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);  //最右边显示
		mLegend.setXEntrySpace(7f);
		mLegend.setYEntrySpace(5f);

		pieChart.animateXY(1000, 1000);  //设置动画
	}

	/**
	 * Makes count empty x labels, one per slice, so count should be 4 to match the four entries.
	 * The entries sit at indices 0 to 3 with values 14, 14, 34 and 38, which total 100.
	 */
	private PieData getPieData(int count, float range) {

		ArrayList<String> xValues = new ArrayList<String>();  //xVals用来表示每个饼块上的内容

		for (int i = 0; i < count; i++) {
			xValues.add("");
		}

		ArrayList<Entry> yValues = new ArrayList<Entry>();  //yVals用来表示封装每个饼块的实际数据
		
		float quarterly1 = 14;
		float quarterly2 = 14;
		float quarterly3 = 34;
		float quarterly4 = 38;
		yValues.add(new Entry(quarterly1, 0));
		yValues.add(new Entry(quarterly2, 1));
		yValues.add(new Entry(quarterly3, 2));
		yValues.add(new Entry(quarterly4, 3));
		// y轴的集合

		PieDataSet pieDataSet = new PieDataSet(yValues, "");
		pieDataSet.setSliceSpace(5f); //设置个饼状图之间的距离

		// Colours are applied to the slices in entry order, so index 0 gets the first colour.
		ArrayList<Integer> colors = new ArrayList<Integer>();

		// 饼图颜色            
		colors.add(Color.rgb(120, 214, 254));  
		colors.add(Color.rgb(245, 155, 58));
		colors.add(Color.rgb(252, 221, 73));
		colors.add(Color.rgb(50, 207, 116));

		pieDataSet.setColors(colors);

		// 选中态多出的长度

		float px = 5 * (getResources().getDisplayMetrics().densityDpi / 160f);
		pieDataSet.setSelectionShift(px); 

		return new PieData(xValues, pieDataSet);
	}
}
