/*
 * Collects feedback text and an optional contact and posts them, with the session id, to the
 * server. A watcher keeps the contact field in step with its input, and the submit button checks
 * that the feedback text is not blank before posting. The shared callback sends code 1 on success,
 * and the local handler then closes the dialog, shows a thank-you toast and finishes; failures go
 * to the base class's mHandler as code 0.
 */
package com.bradano.yohoo.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle,tvBack,tvCommit;
    private EditText edAdviceInput , edContactInput ;
    private Handler handler;
    private Context mContext;
    /**
     * Starts empty, so a user who never types a contact sends an empty string.
     */
    private String contact = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mContext = this;
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        // mDialog is the one created in commit(); code 1 is sent only from the
                        // callback of a request that commit() started.
                        mDialog.dismiss();
                        ToastUtil.centralToast("提交成功，感谢你的反馈",mContext);
                        finish();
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
        edAdviceInput = (EditText) findViewById(R.id.feedback_advice_input);
        edContactInput = (EditText) findViewById(R.id.feedback_contact_input);
        tvTitle =(TextView) findViewById(R.id.toolbar_title);
        tvBack = (TextView) findViewById(R.id.toolbar_back);
        tvCommit = (TextView) findViewById(R.id.feedback_commit);
        tvBack.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        tvTitle.setText("意见反馈");
        edContactInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only input counts as no contact, but non-blank input is kept as
                // typed, including any spaces around it.
                if (edContactInput.getText().toString().trim().equals("")){
                    contact = "";
                }else {
                    contact = edContactInput.getText().toString();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.feedback_commit:
                commit();
                break;
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    /**
     * 提交意见请求
     */
    private void commit() {

        // Blank or whitespace-only feedback is refused with a toast and no request is made.
        // Accepted text is sent untrimmed.
        if (edAdviceInput.getText().toString().trim().equals("")){
            ToastUtil.centralToast("请输入您对有猴的意见",mContext);
        }else {
            mDialog = new DialogCommonTip(mContext,"提交中...");
            mDialog.show();
            OkHttpUtils.post().url("https://www.app-server.example/Info-guestbook.html")
            .addParams("session_id",mUtil.getContent("session_id"))
            .addParams("content",edAdviceInput.getText().toString())
            .addParams("contact",contact)
            .build()
            .execute(mCallBack);
        }
    }

    /**
     * Used as the callback for each submit request. On success it posts code 1 to the local
     * handler.
     */
    private StringCallback mCallBack =new StringCallback() {
        @Override
        public void onError(Call call, Exception e,int id) {
            mHandler.sendEmptyMessage(0);
        }

        @Override
        public void onResponse(String result, int id) {
            if (checkJson(result)){
                handler.sendEmptyMessage(1);
            }
        }
    };
}
