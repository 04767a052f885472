/*
 * Shows the user's balance, first from the "user_balance" extra. In `onResume`, when `mUtil`'s
 * "user_info_ischange" flag is set, the balance is reloaded from the server. The callback parses
 * info.money into `balance` and sends message 1 to `hanlder`, which redraws the label on the main
 * thread. Withdraw passes the current `balance` to `WithDrawActivity`. The record row opens
 * `RecordActivity` with money_or_peach set to 1.
 */
package com.bradano.yohoo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 类描述：UserBalanceActivity 我的余额
 */
public class UserBalanceActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvBack, tvTitle;
    private TextView tvNum;
    private TextView tvWithDraw;
    private LinearLayout llRecord;
    private Context mContext;
    /**
     * `balance` is shared by the first display, the refresh and the withdraw intent, so withdrawal
     * always receives the latest value loaded.
     */
    private String balance;
    /**
     * Created in `onCreate` on the main thread; message 1 redraws the balance label.
     */
    private Handler hanlder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_balance);
        mContext = this;
        hanlder = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        tvNum.setText(balance + "元");
                        break;
                }
            }
        };

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The server is queried only while this flag is set. The flag is not cleared here.
        if (mUtil.getIsChange("user_info_ischange")) {
            loadData();
        }
    }

    private void loadData() {
        OkHttpUtils
                .get()
                .url("http://app-server.example/User-userinfo.html")
                .addParams("session_id", mUtil.getContent("session_id"))
                .build()
                .execute(mCallback);
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.toolbar_back);
        tvTitle = (TextView) findViewById(R.id.toolbar_title);
        tvNum = (TextView) findViewById(R.id.user_balance_num);
        tvWithDraw = (TextView) findViewById(R.id.user_balance_withdraw);
        llRecord = (LinearLayout) findViewById(R.id.user_balance_record);

        tvBack.setOnClickListener(this);
        tvWithDraw.setOnClickListener(this);
        llRecord.setOnClickListener(this);

        balance = getIntent().getStringExtra("user_balance");
        tvNum.setText(balance + "元");
        tvTitle.setText("我的余额");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_balance_withdraw:
                Intent intent = new Intent(mContext, WithDrawActivity.class);
                intent.putExtra("user_balance", balance);
                startActivity(intent);
                break;
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.user_balance_record:
                Intent intent2 = new Intent(mContext, RecordActivity.class);
                // The record screen receives money_or_peach = 1.
                intent2.putExtra("money_or_peach", 1);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Callback used by `loadData`. Failures go to the base class's `mHandler` as message 0.
     */
    private StringCallback mCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int i) {
            mHandler.sendEmptyMessage(0);
        }

        @Override
        public void onResponse(String result, int i) {
            if (checkJson(result)) {
                // The money value is kept as text, so "12.50" is shown as "12.50元".
                balance = new JsonParser().parse(result).getAsJsonObject().get("info").getAsJsonObject().get("money").getAsString();
                hanlder.sendEmptyMessage(1);
            }
        }
    };
}
