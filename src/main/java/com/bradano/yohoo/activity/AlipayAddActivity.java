/*
 * Collects a payment account's holder name, account, phone number and an SMS verification code,
 * and submits them to the server. "Get code" requires a phone number, starts a 60-second countdown
 * on the button and POSTs the phone number. "Confirm" checks that all four fields are filled,
 * shows a progress dialog and POSTs the name, account, code and session id. Both replies are
 * turned into Handler messages on the main thread: 1 means the code was sent, 2 shows the server's
 * errorMessage and 3 means the account was added. errorMessage is shared between the callbacks and
 * the handler.
 */
package com.bradano.yohoo.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivity;
import com.bradano.yohoo.util.ToastUtil;
import com.bradano.yohoo.view.DialogCommonTip;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class AlipayAddActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;

    private EditText edName;
    private EditText edPay;
    private EditText edPhone;
    private EditText edCode;

    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvGetCode;

    private Button btnConfirm;

    /**
     * Set by a network callback just before it sends message 2, and then shown by the handler.
     */
    private String errorMessage;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_add);

        mContext = this;

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                    case 1:
                        ToastUtil.centralToast("发送成功", mContext);
                        break;
                    case 2:
                        // Message 2 can come from sendCode, which opens no dialog, so mDialog may
                        // still be null unless a submission ran earlier.
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        ToastUtil.centralToast(errorMessage, mContext);
                        break;
                    case 3:
                        // Message 3 comes only from comfirm, which always creates and shows
                        // mDialog before sending the request.
                        mDialog.dismiss();
                        ToastUtil.centralToast("添加账号成功", mContext);
                        // Returns result code 4003 to the activity that started this screen for a
                        // result, then closes it.
                        setResult(4003);
                        finish();
                        break;
                }
            }
        };

        initView();
    }

    private void initView() {

        tvBack = (TextView) findViewById(R.id.toolbar_back);
        tvTitle = (TextView) findViewById(R.id.toolbar_title);

        tvGetCode = (TextView) findViewById(R.id.alipay_add_get_code);
        btnConfirm = (Button) findViewById(R.id.alipay_add_confirm);

        edName = (EditText) findViewById(R.id.alipay_add_name);
        edPay = (EditText) findViewById(R.id.alipay_add_pay);
        edPhone = (EditText) findViewById(R.id.alipay_add_phone);
        edCode = (EditText) findViewById(R.id.alipay_add_code);

        tvBack.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        tvTitle.setText("添加支付宝");

        // Counts down for 60000 ms and ticks every 1000 ms, so the button shows one label per
        // second until onFinish.
        mTimeCount = new TimeCount(60000, 1000);
    }

    public void onclick(View v) {

    }

    private TimeCount mTimeCount;

    private void sendCode() {
        // Starts the countdown before the request, so the button locks even if sending fails, and
        // it is not unlocked early on error.
        mTimeCount.start();
        OkHttpUtils.post().url("https://web.example/Tx-verify_code.html")
                .addParams("session_id", mUtil.getContent("session_id"))
                .addParams("phone", edPhone.getText().toString().trim())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(String response, int id) {
                // A "status" of "1" means the code was sent. Any other value makes the server's
                // "message" text the toast shown through message 2.
                String status = new JsonParser().parse(response).getAsJsonObject().get("status").getAsString();
                if (status.equals("1")) {
                    handler.sendEmptyMessage(1);
                } else {
                    errorMessage = new JsonParser().parse(response).getAsJsonObject().get("message").getAsString();
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvGetCode.setEnabled(false);
            // Integer division drops the fraction, so 59500 ms left is shown as "59s".
            tvGetCode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Enables the button again and restores its prompt text, so another code can be
            // requested.
            tvGetCode.setEnabled(true);
            tvGetCode.setText("点击获取");
        }
    }

    private void comfirm() {
        mDialog = new DialogCommonTip(mContext, "提交中...");
        mDialog.show();
        // The account is sent under "ac" together with the verification code. The phone number
        // itself is not part of this request.
        OkHttpUtils.post().url("https://web.example/Tx-add_zfb.html")
                .addParams("name", edName.getText().toString().trim())
                .addParams("ac", edPay.getText().toString().trim())
                .addParams("code", edCode.getText().toString().trim())
                .addParams("session_id", mUtil.getContent("session_id"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(String response, int id) {
                // "1" counts as success and leads to message 3; otherwise the server's "message"
                // becomes the error toast.
                String status = new JsonParser().parse(response).getAsJsonObject().get("status").getAsString();
                if(status.equals("1")){
                    handler.sendEmptyMessage(3);
                }else{
                    errorMessage = new JsonParser().parse(response).getAsJsonObject().get("message").getAsString();
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * Checks the fields in order and shows a toast only for the first empty one. Because of trim,
     * text made only of spaces counts as empty.
     */
    private boolean check() {
        boolean flag = false;
        if (edName.getText().toString().trim().equals("")) {
            ToastUtil.centralToast("请填写用户名", mContext);
        } else if (edPay.getText().toString().trim().equals("")) {
            ToastUtil.centralToast("请填写支付宝账号", mContext);
        } else if (edPhone.getText().toString().trim().equals("")) {
            ToastUtil.centralToast("请输入手机号码", mContext);
        } else if (edCode.getText().toString().trim().equals("")) {
            ToastUtil.centralToast("请输入验证码", mContext);
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alipay_add_get_code:
                // Only the phone number is needed to request a code; the other fields are checked
                // later, on confirm.
                if (edPhone.getText().toString().trim().equals("")) {
                    ToastUtil.centralToast("请输入手机号码", mContext);
                } else {
                    sendCode();
                }
                break;
            case R.id.alipay_add_confirm:
                // Submits only when check passes, and check has already shown the toast for any
                // field that is missing.
                if (check()) {
                    comfirm();
                }
                break;
            case R.id.toolbar_back:
                finish();
                break;
        }
    }
}
