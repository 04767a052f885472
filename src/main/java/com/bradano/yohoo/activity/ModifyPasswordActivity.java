/*
 * Lets a logged-in user change their password. The three masked fields are checked locally by
 * checkInput, then modify posts them along with the stored session_id. The shared mCallback turns
 * the server reply into a message. A successful reply reaches the handler built in onCreate, which
 * dismisses the progress dialog, clears the stored login flag, returns result code 4004 to the
 * caller and closes the screen. Network errors are sent to mHandler from BaseActivity instead of
 * this handler.
 */
package com.bradano.yohoo.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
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

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;

    private Handler handler;

    private TextView tvBack, tvTitle;

    private EditText edBefore, edNew, edConfirm;
    private TextView tvCommit;

    /**
     * Shared by every submit. onResponse only acts when checkJson accepts the body, so a rejected
     * reply sends no message from here.
     */
    private StringCallback mCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int i) {
            mHandler.sendEmptyMessage(0);
        }

        @Override
        public void onResponse(String response, int i) {

            if (checkJson(response)) {
                // Posting to handler moves the success work onto the main looper that handler was
                // bound to in onCreate.
                handler.sendEmptyMessage(1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);

        mContext = ModifyPasswordActivity.this;

        // Created in onCreate on the main thread, so it runs on the main looper. Only what == 1 is
        // handled, and any other message is ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what){

                    case 1:
                        mDialog.dismiss();
                        ToastUtil.centralToast("修改密码成功",mContext);
                        ToastUtil.centralToast("请重新登录",mContext);
                        // Clearing "islogin" makes the user log in again, matching the second
                        // toast. The caller sees result code 4004 once finish returns to it.
                        mUtil.setLogin("islogin",false);
                        setResult(4004);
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

        edBefore = (EditText) findViewById(R.id.modify_password_before);
        edNew = (EditText) findViewById(R.id.modify_password_new);
        edConfirm = (EditText) findViewById(R.id.modify_password_confirm);
        tvCommit = (TextView) findViewById(R.id.modify_password_commit);

        tvTitle.setText("修改密码");
        tvCommit.setOnClickListener(this);
        tvBack.setOnClickListener(this);

        // Masks the typed characters in all three fields.
        edBefore.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edNew.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edConfirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.modify_password_commit:

                // The request is only sent when every field passes checkInput, so an empty or
                // mismatched form never reaches the server.
                if (checkInput()) {
                    modify();
                }

                break;
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    private void modify() {
        // The dialog created here is the mDialog that the success branch of handler dismisses.
        mDialog = new DialogCommonTip(mContext,"提交中...");
        // Field values are sent exactly as typed, without trimming, under the parameter names the
        // endpoint reads.
        OkHttpUtils.post()
                .url("https://web.example/Usernew-repasswd.html")
                .addParams("session_id", mUtil.getContent("session_id"))
                .addParams("oldpwd", edBefore.getText().toString())
                .addParams("newpwd", edNew.getText().toString())
                .addParams("comfirmpwd", edConfirm.getText().toString())
                .build()
                .execute(mCallback);
    }

    /**
     * Checks run in order and only the first failure is toasted. For example, old "a", new "b" and
     * confirm "c" pass all three empty checks, stop at the mismatch message and return false.
     * Whitespace counts as input, so " " is not treated as empty.
     */
    private boolean checkInput() {
        boolean flag = false;
        String before_password ,new_password,new_confirm;
        before_password = edBefore.getText().toString();
        new_password = edNew.getText().toString();
        new_confirm = edConfirm.getText().toString();

        if (before_password.equals("")){
            ToastUtil.centralToast("请输入原始密码",mContext);
        }else if (new_password.equals("")) {
            ToastUtil.centralToast("请输入新密码",mContext);
        } else if (new_confirm.equals("")) {
            ToastUtil.centralToast("请确认新密码",mContext);
        } else if (!new_confirm.equals(new_password))  {
            ToastUtil.centralToast("两次输入密码不一致",mContext);
        }else {
            flag = true;
        }

        return flag;
    }
}
