/*
 * Shows the user's invite code, the number of invited people and the money earned from them, all
 * loaded in one request at startup. The callback stores the reply in fields and posts message 1 to
 * hanlder, which writes them into the views. The indate value decides two things: whether the code
 * is shown as activated, and whether the invite button opens a share dialog or only shows a toast.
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
import com.bradano.yohoo.util.ToastUtil;
import com.bradano.yohoo.view.DialogShare;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class InviteActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvBack, tvTitle, tvCode, tvPeople, tvMoney, tvCommit, tvStatus;
    private String inviteCode, peopleNum, moneyNum, rewardMoney, rewardcondition, share_img, share_title;
    private String inviteUrl, share_content;
    private Handler hanlder;
    /**
     * Holds the indate value from the reply; it stays 0 until a response arrives, so a tap on the
     * invite button before then takes the not-activated branch.
     */
    private int isEnable;
    private Context context;
    private LinearLayout linearLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        context = this;
        hanlder = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        // The value 1 is the only one treated as activated, matching the check in
                        // onClick and the condition for reading jumpurl.
                        if(isEnable == 1){
                            tvStatus.setText("我的邀请码(已激活)");
                        }else{
                            tvStatus.setText("我的邀请码(未激活)");
                        }
                        tvCode.setText(inviteCode);
                        tvPeople.setText(peopleNum+"人");
                        tvMoney.setText(moneyNum+"元");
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
        tvCode = (TextView) findViewById(R.id.invite_code);
        tvPeople = (TextView) findViewById(R.id.invite_people);
        tvMoney = (TextView) findViewById(R.id.invite_money);
        tvCommit = (TextView) findViewById(R.id.invite_commit);
        tvStatus = (TextView) findViewById(R.id.invite_code_status);
        linearLayout = (LinearLayout) findViewById(R.id.invite_invited);
        tvTitle.setText("邀请好友");
        tvBack.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        linearLayout.setOnClickListener(this);
    }
    private void loadData(){
        OkHttpUtils.post().url("https://api.example/Usernew-invitejudge.html")
                .addParams("session_id", mUtil.getContent("session_id"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures go to the inherited mHandler with code 0, not to this screen's hanlder.
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(String response, int id) {
                if(checkJson(response)){
                    inviteCode = new JsonParser().parse(response).getAsJsonObject().get("invitecode").getAsString();
                    peopleNum = new JsonParser().parse(response).getAsJsonObject().get("totalcount").getAsString();
                    moneyNum = new JsonParser().parse(response).getAsJsonObject().get("totalmoney").getAsString();
                    rewardMoney = new JsonParser().parse(response).getAsJsonObject().get("rewardmoney").getAsString();
                    rewardcondition = new JsonParser().parse(response).getAsJsonObject().get("rewardcondition").getAsString();
                    isEnable = new JsonParser().parse(response).getAsJsonObject().get("indate").getAsInt();
                    share_img = new JsonParser().parse(response).getAsJsonObject().get("logo").getAsString();
                    share_title = new JsonParser().parse(response).getAsJsonObject().get("sharetitle").getAsString();
                    // The share text reuses the share title.
                    share_content = share_title;
                    if(isEnable == 1){
                        // jumpurl is read only for an activated code, so inviteUrl stays unset
                        // otherwise; onClick uses it only under the same isEnable check.
                        inviteUrl = new JsonParser().parse(response).getAsJsonObject().get("jumpurl").getAsString();
                    }
                    hanlder.sendEmptyMessage(1);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.invite_commit:
//                点击邀请按钮之后，分享
                if(isEnable == 1){
                    DialogShare dialog = new DialogShare(context, "http://api.example"+share_img, share_content,
                            "http://api.example"+inviteUrl, share_title, false, null, null);
                    dialog.show();
                }else{
                    ToastUtil.centralToast("完成1次悬赏转发激活邀请码", context);
                }
                break;
            case R.id.invite_invited:
                Intent intent = new Intent(context, RecordActivity.class);
                // RecordActivity receives the value 3 under the money_or_peach key.
                intent.putExtra("money_or_peach", 3);
                startActivity(intent);
                break;
        }
    }
}
