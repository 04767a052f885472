/*
 * Shows the daily "try your luck" sign-in screen. On creation it posts the session id to a status
 * endpoint: if the user has not signed in today the commit button is enabled, otherwise the
 * earlier reward is shown. Tapping commit posts to the sign-in endpoint and shows the reward the
 * same way. Both network callbacks store the streak length and reward text in the day and income
 * fields and then send a message to handler, whose handleMessage is where this screen's result
 * views change.
 */
package com.bradano.yohoo.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivity;
import com.bradano.yohoo.view.DialogCommonTip;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 功能:试试手气
 */
public class SignActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private TextView tvBack;
    private TextView tvTitle;
    //提交按钮
    private TextView tvCommit;
    //签到前图案
    private ImageView ivBefore;
    //签到成功图案
    private ImageView ivType;
    //签到
    private TextView tvSignIncome;
    private TextView tvSignDay;
    //签到成功视图
    private LinearLayout linearLayout;
    //连续签到的天数
    private String day;
    //签到获得的桃子特或者赏金数目
    private String income;

    //Handler
    private Handler handler;

    /**
     * The handler must exist before loadData runs because the callbacks send to it, and initView
     * must run first because both the handler and the callbacks touch the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        mContext = this;
        // Created on the thread running onCreate, so handleMessage runs on that thread's looper
        // and may update views. Message 1 means today is still open for sign-in; message 2 means
        // day and income already hold a result to display.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // Both messages close the loading dialog that loadData opened; the null
                        // check covers a message arriving when no dialog has been created.
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        // Only here does the commit button become usable: initView leaves it
                        // disabled, so a tap cannot reach sign() before the status check reports
                        // that today is still open.
                        tvCommit.setEnabled(true);
                        tvCommit.setBackgroundResource(R.drawable.selector_red_button);
                        break;
                    case 2:
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        // Disabling the button blocks a second sign-in from this screen, and the
                        // before image is swapped for the success layout.
                        tvCommit.setEnabled(false);
                        tvCommit.setText("今天手气不错，明天再试！");
                        tvCommit.setBackgroundResource(R.drawable.shape_gray_button);
                        ivBefore.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                        //如果服务器返回的是赏金
                        if (income.contains("赏金")) {
                            ivType.setImageResource(R.mipmap.ic_sign_money);
                        } else if (income.contains("桃子")) {
                            ivType.setImageResource(R.mipmap.ic_sign_peach);
                        }
                        tvSignIncome.setText(income);
                        // Example: a continuedays value of "3" shows "已连续试手气3天".
                        tvSignDay.setText("已连续试手气" + day + "天");
                        break;
                }
            }
        };
        initView();
        loadData();
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.toolbar_back);
        tvTitle = (TextView) findViewById(R.id.toolbar_title);
        tvSignIncome = (TextView) findViewById(R.id.sign_income);
        tvSignDay = (TextView) findViewById(R.id.sign_day);
        tvCommit = (TextView) findViewById(R.id.sign_commit);
        ivBefore = (ImageView) findViewById(R.id.sign_before);
        ivType = (ImageView) findViewById(R.id.sign_img);
        linearLayout = (LinearLayout) findViewById(R.id.sign_success);
        tvBack.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        tvCommit.setEnabled(false);
        tvTitle.setText("试试手气");
    }

    /**
     * 加载签到状态，如果已签到就显示签到结果，未签到可以点击
     */
    private void loadData() {
        // The dialog is kept in the shared mDialog field so the handler can dismiss it when either
        // message arrives.
        mDialog = new DialogCommonTip(mContext, "加载中...");
        mDialog.show();
        OkHttpUtils.post()
                .url("http://api.example/Indexnew-signincheck.html")
                .addParams("session_id", mUtil.getContent("session_id"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failure is sent to mHandler, which is not declared here, rather
                        // than to this screen's handler.
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Nothing is parsed unless checkJson accepts the response.
                        if (checkJson(response)) {
                            // An is_signin value of 0 means today is still open. Any other value
                            // is treated as already signed in, and the stored result is read from
                            // the same info object.
                            if (new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("is_signin").getAsInt() == 0) {
                                handler.sendEmptyMessage(1);
                            } else {
                                day = new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("continuedays").getAsString();
                                // The type field picks the reward kind: 1 reads money and 2 reads
                                // peach. For any other value income keeps whatever it held before.
                                if (new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("type").getAsInt() == 1) {
                                    String money = new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("money").getAsString();
                                    income = "赏金￥" + money;
                                } else if (new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("type").getAsInt() == 2) {
                                    String peach = new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("peach").getAsString();
                                    income = "桃子" + peach + "个";
                                }
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; commit starts sign(), and nothing else is handled.
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.sign_commit:
                sign();

        }
    }

    /**
     * 提交签到
     */
    private void sign() {
        // Posts the same session id as the status check, but no loading dialog is shown for this
        // request.
        OkHttpUtils.post()
                .url("http://api.example/Indexnew-signin.html")
                .addParams("session_id", mUtil.getContent("session_id"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        if (checkJson(response)) {
                            //签到成功以后就把用户信息变更标志位设置为true
                            mUtil.setIsChange("user_info_ischange", true);
                            // The user_info_ischange flag is set before any reward field is read,
                            // so it stays set even if the parsing below throws.
                            day = new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("continuedays").getAsString();
                            if (new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("type").getAsInt() == 1) {
                                String money = new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("money").getAsString();
                                income = "赏金￥" + money;
                            } else if (new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("type").getAsInt() == 2) {
                                String peach = new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("peach").getAsString();
                                income = "桃子" + peach + "个";
                            }
                            // Reuses message 2, so a fresh sign-in and an earlier one found by
                            // loadData are shown the same way.
                            handler.sendEmptyMessage(2);
                        }
                    }
                });
    }
}
