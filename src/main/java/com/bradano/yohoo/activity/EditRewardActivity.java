/*
 * Lets the user set a reward total and a head count for an article, shows the per-person average,
 * and submits the reward to a server. On create it starts two GET requests, one for the account
 * balance and one for the minimum per-person amount. Their callbacks store the results in fields
 * and post codes 1 and 2 to the local handler, so the views are updated on the main thread. Text
 * watchers on the two inputs recompute the average and a suggested head count whenever either
 * input changes. The commit button runs check() and then posts to the URL passed in the intent;
 * handler code 3 either switches straight to the finished view or first calls release(), whose
 * success (code 4) does the switch.
 */
package com.bradano.yohoo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivity;
import com.bradano.yohoo.util.ToastUtil;
import com.bradano.yohoo.view.DialogCommonTip;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;

import okhttp3.Call;

public class EditRewardActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvRecharge,tvAvailable , tvAverage,tvTip,tvTitle,tvBack;
    private Button btnCommit,btnConfirm;
    private EditText edNum,edPerson;
    private Context mContext;
    /**
     * id and url come from the launching intent. money holds the balance as the server's string
     * and starts at "0", so check() compares against zero until the balance arrives. leastMoney
     * stays null until the settings request succeeds.
     */
    private String id,money = "0",leastMoney,url;
    private ScrollView svBefore , svAfter;
    private Handler handler;
    /**
     * Formats averages to two decimals with at least one integer digit: 10/3 becomes 3.33 and 0.5
     * becomes 0.50.
     */
    private DecimalFormat df = new DecimalFormat("##0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_reward);
        mContext = this;

        // Built in onCreate, so it runs on the main thread. The network callbacks only send
        // message codes here, and every view change happens in this method.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Codes 1 and 2 both dismiss the non-cancelable loading dialog from initView,
                    // so it closes when the first of the two requests succeeds.
                    case 1:
                        if (mDialog!=null){
                            mDialog.dismiss();
                        }
                        tvAvailable.setText("可用余额: "+money+"元");
                        break;
                    case 2:
                        if (mDialog!=null){
                            mDialog.dismiss();
                        }
                        tvTip.setText("人均赏金不得低于￥"+ leastMoney );
                        break;
                    case 3:
                        // Code 3 follows a successful commit. For the re-reward URL the work is
                        // done: the data screens are flagged to reload, the user-info change flag
                        // is set and result 4001 is returned to the caller. Any other URL still
                        // needs release(), which leads to code 4.
                        if (url.equals("https://app.example/Usernew-againreward.html")){
                            mDialog.dismiss();
                            DataDetailActivity.isChange = true;
                            DataActivity.isChange = true;
                            svBefore.setVisibility(View.GONE);
                            svAfter.setVisibility(View.VISIBLE);
                            tvTitle.setText("发布悬赏");
                            mUtil.setIsChange("user_info_ischange",true);
                            setResult(4001);
                        }else {
                            release();
                        }
                        break;
                    // Release succeeded. This reaches the same finished view and result as the
                    // re-reward branch of code 3, but it does not set the DataDetailActivity and
                    // DataActivity flags.
                    case 4:
                        if (mDialog!=null){
                            mDialog.dismiss();
                        }
                        svBefore.setVisibility(View.GONE);
                        svAfter.setVisibility(View.VISIBLE);
                        tvTitle.setText("发布悬赏");
                        mUtil.setIsChange("user_info_ischange",true);
                        setResult(4001);
                        break;
                }
            }
        };
        // initView must run before loadData, because the watchers added in loadData and the
        // response handling use the views that initView looks up.
        initView();
        loadData();
    }

    /**
     * 初始化
     */
    private void initView() {
        tvRecharge = (TextView) findViewById(R.id.edit_offer_recharge);
        tvAvailable = (TextView) findViewById(R.id.edit_offer_enable);
        btnCommit = (Button) findViewById(R.id.edit_offer_commit);
        tvAverage = (TextView) findViewById(R.id.edit_offer_average);
        edNum = (EditText) findViewById(R.id.edit_offer_sum);
        edPerson = (EditText) findViewById(R.id.edit_offer_person);
        btnConfirm = (Button) findViewById(R.id.edit_offer_confirm);
        svBefore = (ScrollView) findViewById(R.id.edit_offer_before);
        svAfter = (ScrollView) findViewById(R.id.edit_offer_after);
        tvTip = (TextView) findViewById(R.id.edit_offer_tip);
        tvTitle = (TextView) findViewById(R.id.toolbar_title);
        tvBack = (TextView) findViewById(R.id.toolbar_back);
        tvTitle.setText("设置悬赏条件");

        tvRecharge.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        // The dialog cannot be cancelled by the user; only handler codes 1 or 2 dismiss it.
        mDialog = new DialogCommonTip(mContext,"获取中...");
        mDialog.show();
        mDialog.setCancelable(false);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Both requests are asynchronous. id and url are read after the requests start, but they
        // are used only by commit and handler code 3, which need user action first.
        getUserInfo();
        getMium();
        initEditext();
        id = getIntent().getStringExtra("article_id");
        url = getIntent().getStringExtra("reward_url");
    }

    /**
     * 请求用户信息
     */
    private void getUserInfo() {
        OkHttpUtils
                .get()
                .url("https://www.app-server.example/User-userinfo.html")
                .addParams("session_id",mUtil.getContent("session_id"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure goes to the base class's mHandler as code 0, and money keeps
                        // its "0" default.
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Reads info.money from the response. The info object is turned back into
                        // a string and parsed again to reach the field.
                        if (checkJson(response)){
                            String data = new JsonParser().parse(response).getAsJsonObject()
                                    .get("info").getAsJsonObject().toString();
                            money = new JsonParser().parse(data).getAsJsonObject()
                                    .get("money").getAsString();
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
    }

    /**
     * 获取最小赏金
     */
    private void getMium() {
        OkHttpUtils
                .get()
                .url("http://www.app-server.example/mj-get_app_setting.html")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Reads data.leastmoney. Until this succeeds, leastMoney is null and both
                        // the watcher and check() take their null branches.
                        if (checkJson(response)){
                            leastMoney = new JsonParser().parse(response).getAsJsonObject()
                                    .get("data").getAsJsonObject().get("leastmoney").getAsString();
                            handler.sendEmptyMessage(2);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 输入栏设置监听
     */
    private void initEditext() {
        edNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clears a text that is only "." so the float parsing in afterTextChanged does not
                // see a bare dot.
                if (charSequence.toString().equals(".")){
                    edNum.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The suggested head count is the total divided by the minimum, truncated. With a
                // total of 10 and a minimum of 3 it suggests 3 people. A total below the minimum
                // gives 0, which shows the minimum warning instead of a hint.
                if (editable.toString().trim().equals(".")||editable.toString().trim().equals("")||leastMoney == null){
                    edPerson.setHint("填写人数");
                }else {
                    int peopleNum = (int) (Float.valueOf(editable.toString().trim())/
                            Float.valueOf(leastMoney));

                    if (peopleNum>0){
                        edPerson.setHint("建议悬赏人数:"+ peopleNum+"人");
                    }else {
                        ToastUtil.centralToast("人均赏金不得低于￥"+leastMoney,mContext);
                    }
                }

                // The average needs both fields. It is recomputed here and in the head-count
                // watcher so that it follows whichever field changes.
                if (edPerson.getText().toString().trim().equals("")||
                        editable.toString().trim().equals(".")||editable.toString()
                        .trim().equals("")){
                    tvAverage.setText("￥0.00");
                }else {
                    String money = editable.toString().trim();
                    String num = edPerson.getText().toString().trim();
                    // Example: a total of 10 and 3 people gives 3.333..., shown as ￥3.33. commit()
                    // later sends this displayed text as moneyave.
                    float average = Float.valueOf(money)/Integer.valueOf(num);
                    tvAverage.setText("￥"+ df.format(average));
                }

            }
        });

        edPerson.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (edNum.getText().toString().trim().equals("")||
                        edNum.getText().toString().trim().equals(".")||
                        editable.toString().trim().equals("")){
                    tvAverage.setText("￥0.00");
                }else {
                    String num = editable.toString().trim();
                    String money = edNum.getText().toString().trim();
                    float average = Float.valueOf(money)/Integer.valueOf(num);
                    tvAverage.setText("￥"+df.format(average));
                }
            }
        });
    }

    /**
     * Validates in order: the total is present, the head count is present and non-zero, the total
     * is not above the balance, the minimum is known, and the average is at least the minimum. The
     * first failure shows a toast and returns false.
     */
    private boolean check() {
        String sum = edNum.getText().toString();
        String person = edPerson.getText().toString();
        if (sum.equals("")){
            ToastUtil.centralToast("请填写赏金总额",mContext);
            return false;
        }

        if (person.equals("")||Integer.valueOf(person) == 0){
            ToastUtil.centralToast("请填写悬赏人数",mContext);
            return false;
        }

        // money is the balance string from getUserInfo, or "0" if that request never succeeded, in
        // which case any positive total fails here.
        if (Double.valueOf(sum)> Double.valueOf(money)){
            ToastUtil.centralToast("赏金总额不可高于账户余额",mContext);
            return false;
        }

        // Example: a total of 10 with 4 people gives 2.5, which fails the last check when
        // leastMoney is "3".
        double average = Double.valueOf(sum)/Integer.valueOf(person);

        // leastMoney is null when the settings request failed or has not finished, so the minimum
        // cannot be enforced.
        if (leastMoney == null){
            ToastUtil.centralToast(getResources().getString(R.string.http_common_failure),mContext);
            return false;
        }

        if (average<Double.valueOf(leastMoney)){
            ToastUtil.centralToast("人均赏金不得低于￥"+leastMoney,mContext);
            return false;
        }

        return true;
    }

    /**
     * 提交悬赏信息请求
     */
    private void commit() {
        // Replaces the field with a new dialog. Handler code 3 on the re-reward path, or code 4
        // after release, dismisses it.
        mDialog = new DialogCommonTip(mContext,"提交中...");
        mDialog.show();
        // The average is read from the text view rather than recomputed, so it carries the
        // two-decimal rounding the watchers applied.
        String averageMoney = tvAverage.getText().toString();

        OkHttpUtils
                .post()
                .url(url)
                .addParams("session_id",mUtil.getContent("session_id"))
                .addParams("id",id)
                .addParams("money",edNum.getText().toString().trim())
                .addParams("moneyave",averageMoney.split("\\￥")[1])
                .addParams("moneypeople",edPerson.getText().toString().trim())
                .addParams("peach","0")
                .addParams("peachave","0")
                .addParams("peachpeople","0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Only a response accepted by checkJson moves the flow on, to handler code
                        // 3.
                        if (checkJson(response)){
                            Log.d("TAG", response);
                            handler.sendEmptyMessage(3);
                        }
                    }
                });
    }

    /**
     * 发布请求
     */
    private void release() {
        // Runs only from handler code 3 when url is not the re-reward URL. It sends the session
        // and article id, and success leads to code 4.
        OkHttpUtils
                .get()
                .url("https://www.app-server.example/Info-release.html")
                .addParams("session_id",mUtil.getContent("session_id"))
                .addParams("id",id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (checkJson(response)){
                            handler.sendEmptyMessage(4);
                        }
                    }
                });
    }


    @Override
    public void onClick(View view) {
        // Recharge opens Recharge_Activity with startActivity; the balance here is loaded only
        // once, in onCreate. The confirm button on the finished view and the toolbar back arrow
        // both close the screen.
        Intent intent ;
        switch (view.getId()){
            case R.id.edit_offer_recharge:
                 intent = new Intent(this,Recharge_Activity.class);
                startActivity(intent);
                break;
            case R.id.edit_offer_confirm:
                finish();
                break;
            case R.id.edit_offer_commit:
                if (check()){
                    commit();
                }

                break;
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

}
