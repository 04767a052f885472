/*
 * Lets the user withdraw part of a balance to a chosen payout account. Creation shows the balance
 * passed in the "user_balance" extra and posts the session id to a list endpoint, and the first
 * account returned becomes the selected one. Network callbacks store results in fields (account,
 * cid, errorMessage) and then post a numbered message to a Handler, which does the screen work: 1
 * shows the masked account, 2 toasts the server message, 3 swaps to the finished view. The next
 * button checks the amount before withDraw() posts it with the selected cid, and a return from the
 * add-account screen reloads the list.
 */
package com.bradano.yohoo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivity;
import com.bradano.yohoo.json.JsonAlipayAccount;
import com.bradano.yohoo.util.ToastUtil;
import com.bradano.yohoo.view.DialogCommonTip;
import com.bradano.yohoo.view.DialogWithDrawRule;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class WithDrawActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvSum, tvAccount, tvNum, tvBack, tvTitle, tvRight;
    private LinearLayout llAdd;
    private Button btnNext, btnFinish;
    private ScrollView svBefore, svAfter;
    private EditText edInput;
    private Context mContext;
    /**
     * account and cid hold the currently selected entry; each load sets them from the first list
     * item and the chooser overwrites them; only cid is sent with the withdrawal, account is only
     * shown masked.
     */
    private String account;
    private String cid;
    private JsonArray mJsonArray;
    /**
     * Backs the chooser dialog; its order matches the titles array built in onClick, so a dialog
     * index maps straight to an entry here.
     */
    private List<JsonAlipayAccount> mList;
    private Handler handler;
    /**
     * Written by a callback just before it posts message 2, so the handler toasts the latest
     * server message.
     */
    private String errorMessage;
    /**
     * Balance text from the intent, parsed with Double.valueOf only when the next button is
     * validated.
     */
    private String money;
    private DialogWithDrawRule dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        mContext = this;
        // Built without a Looper argument, so it is bound to the looper of the thread running
        // onCreate; callbacks post message codes here instead of touching views themselves, and
        // each case dismisses the loading dialog first.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        mDialog.dismiss();
                        tvAccount.setText("支付宝账号(" + replaceSubString(account) + ")");
                        break;
                    case 2:
                        mDialog.dismiss();
                        ToastUtil.centralToast(errorMessage, mContext);
                        break;
                    case 3:
                        mDialog.dismiss();
                        svBefore.setVisibility(View.GONE);
                        svAfter.setVisibility(View.VISIBLE);
                        // The amount shown on the finished view is re-read from the input field,
                        // not taken from the server response.
                        String num = edInput.getText().toString().trim();
                        tvNum.setText("￥" + num);
                        // The "user_info_ischange" flag is set true only on a successful
                        // withdrawal, never on failure.
                        mUtil.setIsChange("user_info_ischange", true);
                        break;
                }
            }
        };
        initView();
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.toolbar_back);
        tvTitle = (TextView) findViewById(R.id.toolbar_title);
        tvRight = (TextView) findViewById(R.id.toolbar_right);
        tvSum = (TextView) findViewById(R.id.withdraw_num);
        tvAccount = (TextView) findViewById(R.id.withdraw_account);
        tvNum = (TextView) findViewById(R.id.withdraw_sum);
        llAdd = (LinearLayout) findViewById(R.id.withdraw_add);
        btnNext = (Button) findViewById(R.id.withdraw_next);
        btnFinish = (Button) findViewById(R.id.withdraw_finish);
        svBefore = (ScrollView) findViewById(R.id.withdraw_before);
        svAfter = (ScrollView) findViewById(R.id.withdraw_after);
        edInput = (EditText) findViewById(R.id.withdraw_edit);

        tvBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        llAdd.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnFinish.setOnClickListener(this);

        tvRight.setText("提现规则");
        tvTitle.setText("提现");

        mJsonArray = new JsonArray();
        mList = new ArrayList<>();
        // loadData, withDraw and the reload each replace this with a new instance before showing
        // it, so mDialog always refers to the dialog most recently shown.
        mDialog = new DialogCommonTip(mContext, "加载中...");

        // Keeps the amount to at most two decimals, no leading zeros and at most 7 integer digits
        edInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With more than two digits after the point the text is cut two places past it,
                // e.g. "12.345": point at 2, 6-1-2=3 > 2, so it becomes "12.34". setText re-enters
                // this method, and the second pass sees the trimmed text and changes nothing, so
                // the recursion stops.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        edInput.setText(s);
                        edInput.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    edInput.setText(s);
                    edInput.setSelection(2);
                }

                // A leading zero may only be followed by a point: "05" is cut back to "0", while
                // "0.5" is kept.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        edInput.setText(s.subSequence(0, 1));
                        edInput.setSelection(1);
                    }
                } else if (!s.toString().contains(".")) {
                    if (s.length() > 7) {
                        edInput.setText(s.subSequence(0, 7));
                        edInput.setSelection(7);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        loadData();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4002 is the request code of every add-account launch in onClick; only result code 4003
        // triggers a reload, and any other result leaves the list unchanged.
        switch (requestCode) {
            case 4002:
                if (resultCode == 4003) {
                    mDialog = new DialogCommonTip(mContext, "加载中...");
                    mDialog.show();
                    OkHttpUtils
                            .post()
                            .url("https://api.shop.example/Tx-zfb_list.html")
                            .addParams("session_id", mUtil.getContent("session_id"))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int i) {
                                    mHandler.sendEmptyMessage(0);
                                }

                                @Override
                                public void onResponse(String response, int i) {
                                    // JsonElement.toString gives "1" only for a numeric 1; a JSON
                                    // string "1" would become "\"1\"" and fall into the error
                                    // branch.
                                    if (new JsonParser().parse(response).getAsJsonObject().get("status").toString().equals("1")) {
                                        mJsonArray = new JsonParser().parse(response).getAsJsonObject().get("data").getAsJsonArray();
                                        if (mJsonArray != null && mJsonArray.size() > 0) {
                                            // Cleared before refilling, unlike the first load, so
                                            // accounts already listed are not added twice; the
                                            // first entry again becomes the selected one,
                                            // replacing any earlier choice.
                                            mList.clear();
                                            for (int j = 0; j < mJsonArray.size(); j++) {
                                                JsonAlipayAccount result = new JsonAlipayAccount();
                                                result.account = mJsonArray.get(j).getAsJsonObject().get("account").getAsString();
                                                result.cid = mJsonArray.get(j).getAsJsonObject().get("cid").getAsString();
                                                mList.add(result);
                                            }
                                            account = mJsonArray.get(0).getAsJsonObject().get("account").getAsString();
                                            cid = mJsonArray.get(0).getAsJsonObject().get("cid").getAsString();
                                            handler.sendEmptyMessage(1);
                                        }
                                    } else {
                                        errorMessage = new JsonParser().parse(response).getAsJsonObject().get("message").getAsString();
                                        handler.sendEmptyMessage(2);
                                    }
                                }
                            });
                }
                break;
        }
    }

    private void loadData() {
        mDialog = new DialogCommonTip(mContext, "加载中...");
        mDialog.show();
        // The same balance string is both displayed and kept in money for the later comparison.
        String balance = getIntent().getStringExtra("user_balance");
        money = balance;
        tvSum.setText("可用余额: " + balance + "元");

        OkHttpUtils
                .post()
                .url("https://api.shop.example/Tx-zfb_list.html")
                .addParams("session_id", mUtil.getContent("session_id"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        if (new JsonParser().parse(response).getAsJsonObject().get("status").toString().equals("1")) {
                            // Dismissed here on success; case 1 of the handler dismisses it again
                            // when the list is not empty.
                            mDialog.dismiss();
                            mJsonArray = new JsonParser().parse(response).getAsJsonObject().get("data").getAsJsonArray();
                            if (mJsonArray != null && mJsonArray.size() > 0) {
                                for (int j = 0; j < mJsonArray.size(); j++) {
                                    JsonAlipayAccount result = new JsonAlipayAccount();
                                    result.account = mJsonArray.get(j).getAsJsonObject().get("account").getAsString();
                                    result.cid = mJsonArray.get(j).getAsJsonObject().get("cid").getAsString();
                                    mList.add(result);
                                }
                                account = mJsonArray.get(0).getAsJsonObject().get("account").getAsString();
                                cid = mJsonArray.get(0).getAsJsonObject().get("cid").getAsString();
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            errorMessage = new JsonParser().parse(response).getAsJsonObject().get("message").getAsString();
                            handler.sendEmptyMessage(2);
                        }
                    }
                });
    }

    private void withDraw() {
        mDialog = new DialogCommonTip(mContext, "提交中...");
        mDialog.show();
        OkHttpUtils
                .post()
                .url("https://api.shop.example/Tx-zfb.html")
                .addParams("session_id", mUtil.getContent("session_id"))
                .addParams("total", edInput.getText().toString())
                .addParams("cid", cid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        if (new JsonParser().parse(response).getAsJsonObject().get("status").toString().equals("1")) {
                            // Message 3 switches to the finished view; failures reuse message 2
                            // with the server message.
                            handler.sendEmptyMessage(3);
                        } else {
                            errorMessage = new JsonParser().parse(response).getAsJsonObject().get("message").getAsString();
                            handler.sendEmptyMessage(2);
                        }
                    }
                });
    }

    // Masks the account: first 3 chars, four asterisks, last 3 chars
    private static String replaceSubString(String str) {
        // begin starts empty, so a string shorter than 3 characters makes substring throw, the
        // exception is caught and "" is returned. Example: "13812345678" gives "138" + "****" +
        // "678" = "138****678"; for 3 to 5 characters the two parts overlap, e.g. "abcd" gives
        // "abc****bcd".
        String begin = "";
        String end;
        try {
            begin = str.substring(0, 3);
            end = str.substring(str.length() - 3, str.length());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < 4; i++) {
                sb = sb.append("*");
            }
            begin = begin + sb.toString() + end;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return begin;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdraw_add:
                // The label text decides whether an account is chosen: while it still reads the
                // add-account prompt, the add screen opens; once case 1 or the chooser has written
                // the masked form, the chooser is shown instead.
                if (tvAccount.getText().toString().equals("添加支付宝账号")) {
                    Intent intent = new Intent(WithDrawActivity.this, AlipayAddActivity.class);
                    startActivityForResult(intent, 4002);
                } else {
                    String chose[] = new String[mList.size()];
                    for (int i = 0; i < mList.size(); i++) {
                        chose[i] = mList.get(i).account;
                    }
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                    dialog.setTitle("选择支付宝账号");
                    // which indexes both chose and mList, since they were filled in the same
                    // order.
                    dialog.setSingleChoiceItems(chose, mList.size(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    cid = mList.get(which).cid;
                                    account = mList.get(which).account;
                                    tvAccount.setText("支付宝账号(" + replaceSubString(account) + ")");
                                }
                            });
                    // Adding from the chooser uses the same request code 4002, so its result is
                    // handled by the same reload in onActivityResult.
                    dialog.setPositiveButton("添加支付宝账号", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(mContext, AlipayAddActivity.class);
                            startActivityForResult(intent, 4002);
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.withdraw_next:
                // Checks run in order and each failure returns early: account present, amount
                // entered, not above balance, at least 50.
                if (tvAccount.getText().toString().equals("添加支付宝账号")) {
                    ToastUtil.centralToast("你还未添加支付宝账号", mContext);
                    Intent intent = new Intent(WithDrawActivity.this, AlipayAddActivity.class);
                    startActivityForResult(intent, 4002);
                    return;
                }
                if (edInput.getText().toString().equals("")) {
                    ToastUtil.centralToast("请输入提现金额", mContext);
                    return;
                }
                // Double.valueOf accepts the forms the watcher leaves, such as "0." or "12.34".
                // Example with balance "120.50": "80" passes both checks, "200" stops at the
                // balance check, "30" stops at the 50 minimum.
                double input = Double.valueOf(edInput.getText().toString());
                if (input > Double.valueOf(money)) {
                    ToastUtil.centralToast("提现金额不可大于余额", mContext);
                    return;
                }
                if (input < 50) {
                    ToastUtil.centralToast("最低提现金额为50元", mContext);
                    return;
                }
                withDraw();
                break;
            // The finish button on the completed view and the toolbar back button both just close
            // the screen.
            case R.id.withdraw_finish:
                finish();
                break;
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.toolbar_right:
                // A new rules dialog is created on each tap and kept in the dialog field.
                dialog = new DialogWithDrawRule(mContext);
                dialog.show();
                break;
        }
    }
}
