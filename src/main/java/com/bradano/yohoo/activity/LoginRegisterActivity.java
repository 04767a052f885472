/*
 * Puts login and registration on one screen, with two tabs that switch which form layout is
 * visible. Login, requesting an SMS code, and registering each post form fields, along with the
 * session_id stored in `mUtil`, through `OkHttpUtils`. When `checkJson` accepts a reply, the
 * callback sends a numbered message to the local handler. Message 1 stores the logged-in flag and
 * closes the screen. Message 2 starts the 60-second resend countdown. Message 3 copies the phone
 * number into the login username field and switches to the login tab. Transport failures go to the
 * base class's `mHandler` as message 0.
 */
package com.bradano.yohoo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivity;
import com.bradano.yohoo.util.ToastUtil;
import com.bradano.yohoo.view.DialogCommonTip;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 类描述：登录 / 注册
 */
public class LoginRegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Toolbar back button and the two tab headers; their backgrounds and text colours are swapped
     * to show which tab is active.
     */
    private TextView tvBack, tvLoginTab, tvRegisterTab;
    private LinearLayout llLogin, llRegister;
    private EditText edUserName, edPassword;
    private TextView tvLogin, tvForget;
    private EditText edPhone, edCode, edSet, edConfirm, edInvite;
    private TextView tvGet, tvRegister;
    /**
     * Countdown that locks the get-code button after a code is sent.
     */
    private TimeCount mTimeCount;
    private Context mContext;
    /**
     * Created in `onCreate` on the main thread, so its `handleMessage` runs there. It receives
     * message codes 1 to 3 from the request callbacks.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        mContext = this;
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Login accepted: the dialog opened by `login` is dismissed, "islogin" is
                    // saved through `mUtil`, and the screen closes.
                    case 1:
                        mDialog.dismiss();
                        mUtil.setLogin("islogin", true);
                        ToastUtil.centralToast("登录成功", mContext);
                        finish();
                        break;
                    // The countdown starts only once the server accepts the code request, so a
                    // rejected request leaves the button usable.
                    case 2:
                        mTimeCount.start();
                        ToastUtil.centralToast("发送成功", mContext);
                        break;
                    // Registration accepted: the phone number becomes the login username and the
                    // login tab is shown. The password is not copied, so the user types it again.
                    case 3:
                        mDialog.dismiss();
                        ToastUtil.centralToast("注册成功", mContext);
                        edUserName.setText(edPhone.getText().toString().trim());
                        showLogin();
                        break;
                }
            }
        };
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        tvBack = (TextView) findViewById(R.id.toolbar_back);
        tvLoginTab = (TextView) findViewById(R.id.login_register_login_tab);
        tvRegisterTab = (TextView) findViewById(R.id.login_register_register_tab);
        llLogin = (LinearLayout) findViewById(R.id.login_register_login_layout);
        llRegister = (LinearLayout) findViewById(R.id.login_register_register_layout);
        edUserName = (EditText) findViewById(R.id.login_register_username);
        edPassword = (EditText) findViewById(R.id.login_register_password);
        tvLogin = (TextView) findViewById(R.id.login_register_login);
        tvForget = (TextView) findViewById(R.id.login_register_forget);
        edPhone = (EditText) findViewById(R.id.login_register_phone);
        edCode = (EditText) findViewById(R.id.login_register_code);
        edSet = (EditText) findViewById(R.id.login_register_set);
        edConfirm = (EditText) findViewById(R.id.login_register_confirm);
        edInvite = (EditText) findViewById(R.id.login_register_invite);
        tvGet = (TextView) findViewById(R.id.login_register_get);
        tvRegister = (TextView) findViewById(R.id.login_register_register);
        tvBack.setOnClickListener(this);
        tvLoginTab.setOnClickListener(this);
        tvRegisterTab.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvForget.setOnClickListener(this);
        tvGet.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        // 60000 ms in total with a tick every 1000 ms, giving roughly one label update per second
        // for a minute.
        mTimeCount = new TimeCount(60000, 1000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.login_register_login_tab:
                showLogin();
                break;
            case R.id.login_register_register_tab:
                // Mirror of `showLogin` with the two tabs and layouts swapped.
                tvRegisterTab.setBackgroundResource(R.drawable.shape_register_tab);
                tvRegisterTab.setTextColor(ContextCompat.getColor(mContext, R.color.new_colorPrimary));
                tvLoginTab.setBackgroundColor(Color.TRANSPARENT);
                tvLoginTab.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
                llLogin.setVisibility(View.GONE);
                llRegister.setVisibility(View.VISIBLE);
                break;
            case R.id.login_register_login:
                // Fields are checked only for being empty after trimming, and those trimmed values
                // are what `login` sends.
                if (edUserName.getText().toString().trim().equals("")) {
                    ToastUtil.centralToast("请输入手机号码", mContext);
                } else if (edPassword.getText().toString().trim().equals("")) {
                    ToastUtil.centralToast("请输入密码", mContext);
                } else {
                    login();
                }
                break;
            case R.id.login_register_forget:
                startActivity(new Intent(mContext, ForgetPasswordActivity.class));
                break;
            case R.id.login_register_get:
                // A code can be requested with just a phone number. The other registration fields
                // are checked only when registering.
                if (edPhone.getText().toString().trim().equals("")) {
                    ToastUtil.centralToast("请输入手机号码", mContext);
                } else {
                    getCode();
                }
                break;
            case R.id.login_register_register:
                if (checkInput()) {
                    register();
                }
                break;
        }
    }

    /**
     * Used both by the login tab and by the handler after a successful registration.
     */
    private void showLogin() {
        tvLoginTab.setBackgroundResource(R.drawable.shape_login_tab);
        tvLoginTab.setTextColor(ContextCompat.getColor(mContext, R.color.new_colorPrimary));
        tvRegisterTab.setBackgroundColor(Color.TRANSPARENT);
        tvRegisterTab.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
        llRegister.setVisibility(View.GONE);
        llLogin.setVisibility(View.VISIBLE);
    }

    /**
     * 登录
     */
    private void login() {
        // `mDialog` is a base-class field that is replaced for each request. Handler cases 1 and 3
        // dismiss whichever dialog is current.
        mDialog = new DialogCommonTip(mContext, "登录中...");
        mDialog.show();
        OkHttpUtils
                .post()
                .url("http://app.example/User-do_login.html")
                .addParams("session_id", mUtil.getContent("session_id"))
                .addParams("user_name", edUserName.getText().toString().trim())
                .addParams("password", edPassword.getText().toString().trim())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a transport failure, only message 0 goes to the base handler. The
                        // local handler is not involved.
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Only a reply that `checkJson` accepts leads to message 1.
                        if (checkJson(response)) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
    }

    /**
     * 获取注册验证码
     */
    private void getCode() {
        // No progress dialog is shown for the code request. "type" is always sent as "1" here.
        OkHttpUtils
                .post()
                .url("http://www.app-server.example/User-VerifyCode.html")
                .addParams("phone", edPhone.getText().toString().trim())
                .addParams("type", "1")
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
                            handler.sendEmptyMessage(2);
                        }
                    }
                });
    }

    /**
     * 注册
     */
    private void register() {
        mDialog = new DialogCommonTip(mContext, "提交中...");
        mDialog.show();
        // The password sent is the one from the set field, since `checkInput` has already matched
        // it against the confirmation field. The invite code may be empty because it is never
        // checked.
        OkHttpUtils
                .post()
                .url("http://api.example/User-do_reg.html")
                .addParams("session_id", mUtil.getContent("session_id"))
                .addParams("phone", edPhone.getText().toString().trim())
                .addParams("password", edSet.getText().toString().trim())
                .addParams("validate", edCode.getText().toString().trim())
                .addParams("rec_code", edInvite.getText().toString().trim())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (checkJson(response)) {
                            handler.sendEmptyMessage(3);
                        }
                    }
                });
    }

    /**
     * Checks phone, code, password, confirmation, then whether the two passwords match, in that
     * order. The first failure shows its toast and returns false. For example, "abc" and "abd"
     * pass every emptiness check but fail the match.
     */
    private boolean checkInput() {
        String pwd = edSet.getText().toString().trim();
        String confirm = edConfirm.getText().toString().trim();
        if (edPhone.getText().toString().trim().equals("")) {
            ToastUtil.centralToast("请输入手机号码", mContext);
            return false;
        }

        if (edCode.getText().toString().trim().equals("")) {
            ToastUtil.centralToast("请输入验证码", mContext);
            return false;
        }

        if (pwd.equals("")) {
            ToastUtil.centralToast("请设置密码", mContext);
            return false;
        }

        if (confirm.equals("")) {
            ToastUtil.centralToast("请确认密码", mContext);
            return false;
        }

        if (!pwd.equals(confirm)) {
            ToastUtil.centralToast("两次输入密码不一致", mContext);
            return false;
        }
        return true;
    }

    /**
     * Inner class so it can reach `tvGet` directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled on every tick, so the code cannot be requested again while
            // the count runs. Integer division drops the fraction, so 42700 ms shows as "42s".
            tvGet.setEnabled(false);
            tvGet.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // When the minute is up, the button is enabled again and its label restored.
            tvGet.setEnabled(true);
            tvGet.setText("点击获取");
        }
    }
}
