/*
 * Resets a password by phone. The user requests a verification code, then submits the phone
 * number, the code and a new password typed twice. getCode and commit are POSTs that include the
 * session id. Their callbacks post codes 1 and 2 to the local handler, which either starts a
 * 60-second cooldown on the get-code button or closes the screen after a successful reset.
 * checkInput gates each submit, and TimeCount drives the cooldown label.
 */
package com.bradano.yohoo.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivity;
import com.bradano.yohoo.util.ToastUtil;
import com.bradano.yohoo.view.DialogCommonTip;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle , tvBack , tvGet , tvCommit;
    private EditText edPhone , edCode , edSet , edConfirm ;
    /**
     * Created once in initView and started again after each successful code request.
     */
    private TimeCount mTimeCount;
    private Context mContext;
    private Handler handler ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        // The cooldown starts only after the server accepts the request, so a
                        // failed send leaves the button usable.
                        mTimeCount.start();
                        ToastUtil.centralToast("发送成功",mContext);
                        break;
                    case 2:
                        // Dismisses the dialog shown by commit(); code 2 is sent only from
                        // commit's callback.
                        mDialog.dismiss();
                        ToastUtil.centralToast("重置密码成功",mContext);
                        finish();
                        break;
                }
            }
        };
        mContext = this;
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        tvTitle = (TextView) findViewById(R.id.toolbar_title);
        tvBack = (TextView) findViewById(R.id.toolbar_back);
        tvGet = (TextView) findViewById(R.id.forget_password_get);
        tvCommit = (TextView) findViewById(R.id.forget_password_commit);
        edPhone = (EditText) findViewById(R.id.forget_password_phone);
        edCode = (EditText) findViewById(R.id.forget_password_code);
        edSet = (EditText) findViewById(R.id.forget_password_set);
        edConfirm = (EditText) findViewById(R.id.forget_password_confirm);
        tvTitle.setText("忘记密码");
        tvGet.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        // 60000 ms in total with 1000 ms ticks, so the label counts down in whole seconds until
        // onFinish restores the button.
        mTimeCount = new TimeCount(60000,1000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.forget_password_get:
                // An empty phone field is refused with a toast; any other text is sent exactly as
                // typed.
                if (edPhone.getText().toString().equals("")){
                    ToastUtil.centralToast("请输入手机号码",mContext);
                }else {
                    getCode();
                }
                break;
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.forget_password_commit:
                if (checkInput()){
                    commit();
                }
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        OkHttpUtils
                .post()
                .url("https://www.app-server.example/User-VerifyCode.html")
                .addParams("phone",edPhone.getText().toString())
                .addParams("type","2")
                .addParams("session_id",mUtil.getContent("session_id"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (checkJson(response)){
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
    }

    /**
     * 提交信息请求
     */
    private void commit() {
        mDialog = new DialogCommonTip(mContext,"提交中...");
        mDialog.show();
        // Sends the phone, the password from the first password field and the entered code. The
        // confirmation field is used only by checkInput.
        OkHttpUtils
                .post()
                .url("https://www.app-server.example/User-ResetPassword.html")
                .addParams("phone",edPhone.getText().toString())
                .addParams("password",edSet.getText().toString())
                .addParams("validate",edCode.getText().toString())
                .addParams("session_id",mUtil.getContent("session_id"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (checkJson(response)){
                            handler.sendEmptyMessage(2);
                        }
                    }
                });
    }


    /**
     * Checks the phone, code, password and confirmation in that order, then checks that the two
     * passwords match, stopping at the first failure with a toast. Values are compared untrimmed,
     * so a trailing space makes the two passwords differ.
     */
    private boolean checkInput() {
        String pwd = edSet.getText().toString();
        String confirm = edConfirm.getText().toString();
        if (edPhone.getText().toString().equals("")){
            ToastUtil.centralToast("请输入手机号码",mContext);
            return false;
        }

        if (edCode.getText().toString().equals("")){
            ToastUtil.centralToast("请输入验证码",mContext);
            return false;
        }

        if (edSet.getText().toString().equals("")){
            ToastUtil.centralToast("请设置密码",mContext);
            return false;
        }

        if (edConfirm.getText().toString().equals("")){
            ToastUtil.centralToast("请确认密码",mContext);
            return false;
        }

        if (!pwd.equals(confirm)){
            ToastUtil.centralToast("两次输入密码不一致",mContext);
            return false;
        }
        return true;

    }

    /**
     * An inner class so its callbacks can reach tvGet. Each tick keeps the button disabled and
     * shows the whole seconds left.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvGet.setEnabled(false);
            // Integer division: 59500 ms left shows "59s".
            tvGet.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores its label so the user can request another code.
            tvGet.setEnabled(true);
            tvGet.setText("点击获取");
        }
    }
}
