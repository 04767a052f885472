/*
 * Shows the user's peach count passed in through intent extras and offers buttons to buy more or
 * view the record list. When the shared "user_info_ischange" flag is set on resume, it fetches the
 * user info again. mCallback stores the new balance and peach values in fields, and hanlder
 * message 1 then updates the count label. The balance is forwarded to the purchase screen, so it
 * is refreshed alongside the count.
 */
package com.bradano.yohoo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 类描述：UserPeachActivity
 */
public class UserPeachActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvBack, tvTitle, tvRight;
    private TextView tvNum;
    private TextView tvBuy;
    private Context mContext;
    private String peach;
    private String balance;
    /**
     * Message 1 redraws the count from the peach field, which mCallback sets first.
     */
    private Handler hanlder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_peach);
        mContext = this;
        hanlder = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        tvNum.setText(peach + "个");
                        break;
                }
            }
        };

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is only read here, not reset, so every resume reloads while it stays true.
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
        tvRight = (TextView) findViewById(R.id.toolbar_right);
        tvNum = (TextView) findViewById(R.id.user_peach_num);
        tvBuy = (TextView) findViewById(R.id.user_peach_buy);

        tvBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvBuy.setOnClickListener(this);

        // getExtras() must return extras; starting this screen with no extras fails here.
        peach = getIntent().getExtras().getString("user_peach");
        balance = getIntent().getStringExtra("user_balance");
        tvNum.setText(peach + "个");
        tvTitle.setText("我的桃子");
        tvRight.setText("明细");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_peach_buy:
                Intent intent = new Intent(mContext, Buy_PeachActivity.class);
                // Forwards whichever balance is current, either the one from the launching intent
                // or the last one loaded.
                intent.putExtra("user_balance", balance);
                startActivity(intent);
                break;
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.toolbar_right:
                Intent intent2 = new Intent(mContext, RecordActivity.class);
                intent2.putExtra("money_or_peach", 2);
                startActivity(intent2);
                break;
        }
    }

    private StringCallback mCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int i) {
            mHandler.sendEmptyMessage(0);
        }

        @Override
        public void onResponse(String result, int i) {
            if (checkJson(result)) {
                // Expects {"info":{"money":…,"peach":…}}; getAsString turns numeric values into
                // text, for example 12 becomes "12", shown as "12个".
                balance = new JsonParser().parse(result).getAsJsonObject().get("info").getAsJsonObject().get("money").getAsString();
                peach = new JsonParser().parse(result).getAsJsonObject().get("info").getAsJsonObject().get("peach").getAsString();
                hanlder.sendEmptyMessage(1);
            }
        }
    };
}
