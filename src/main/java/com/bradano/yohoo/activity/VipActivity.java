/*
 * Shows the user's membership expiry date and remaining days, first from values cached through
 * mUtil and then, when the launching intent carries a "method" extra, from a fresh user-info
 * request. The request callback stores is_vip and day in fields and posts message 1 to handler.
 * handleMessage then reformats the date, updates both labels and writes the new values back
 * through mUtil. Both the finish label and the toolbar back label close the screen.
 */
package com.bradano.yohoo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivity;
import com.bradano.yohoo.util.SystemUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class VipActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Raw is_vip text from the server. handleMessage reads it both as a millisecond timestamp for
     * the date label and as an int for the cache, so it must hold an integer or parsing throws.
     */
    private String is_vip;
    private String day;


    private TextView tvDay;
    private TextView tvDate;
    private TextView tvFinish;
    private TextView tvTitle;
    private TextView tvBack;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        // Built before initView and loadData, so it exists before any response can post message 1.
        // Because it is created on the main thread, handleMessage runs there and may touch the
        // views.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        String result= SystemUtil.formatData("yyyy年MM月dd日", Long.parseLong(is_vip));
                        tvDate.setText(result);
                        tvDay.setText(day + "天");
                        // Integer.valueOf throws on non-numeric text, so both cached ints depend
                        // on the server sending plain integers.
                        mUtil.setInt("user_vip_day",Integer.valueOf(day));
                        // Marks the user info as changed so other screens reading this flag know
                        // the cached values were refreshed.
                        mUtil.setIsChange("user_info_ischange",true);
                        mUtil.setInt("user_is_vip",Integer.valueOf(is_vip));
                        break;
                }
            }
        };
        initView();
        loadData();
    }

    private void initView() {
        tvDay = (TextView) findViewById(R.id.vip_day);
        tvDate = (TextView) findViewById(R.id.vip_date);
        tvFinish = (TextView) findViewById(R.id.vip_finish);
        tvTitle = (TextView) findViewById(R.id.toolbar_title);
        tvBack = (TextView) findViewById(R.id.toolbar_back);
        // The cached int is turned into a string and parsed back to a long for formatData. This
        // fills both labels at once, so the screen shows something even when no request is made.
        String isVip=String.valueOf(mUtil.getInt("user_is_vip"));
        String result= SystemUtil.formatData("yyyy年MM月dd日", Long.parseLong(isVip));
        tvDate.setText(result);
        tvTitle.setText("会员升级");
        tvDay.setText(mUtil.getInt("user_vip_day") + "天");
        tvBack.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
    }

    private void loadData() {
        // Only callers that pass a "method" extra trigger a refresh; otherwise the cached values
        // set in initView stay on screen.
        if (getIntent().getStringExtra("method") != null) {
            OkHttpUtils
                    .get()
                    .url("http://shop.example/User-userinfo.html")
                    .addParams("session_id",mUtil.getContent("session_id"))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            mHandler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // If checkJson rejects the response, nothing is posted and the cached
                            // values remain.
                            if (checkJson(response)) {
                                // Both fields are assigned before message 1 is sent, so
                                // handleMessage always reads the values from this same response.
                                is_vip = new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("is_vip").getAsString();
                                day = new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("thedays").getAsString();
                                handler.sendEmptyMessage(1);
                            }
                        }
                    });
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vip_finish:
                finish();
                break;
            case R.id.toolbar_back:
                finish();
                break;
        }
    }
}
