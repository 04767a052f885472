/*
 * Shows a reward task: a type label, the reward amount and remaining count from intent extras, and
 * the article page in a WebView. The WebView's page title is stored in `article_title` for
 * sharing. Tapping forward checks the stored login flag. Users who are not logged in are sent to
 * `LoginRegisterActivity`; others go through `forward`. `forward` asks the server for a forward
 * link and log id, then opens `DialogShare` with the list image, the captured title and that link.
 */
package com.bradano.yohoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivity;
import com.bradano.yohoo.util.Utils;
import com.bradano.yohoo.view.DialogCommonTip;
import com.bradano.yohoo.view.DialogShare;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 悬赏任务详情: 显示文章、赏金和剩余名额, 转发走免费推广的流程 (获取转发链接后分享)
 */
public class RewardDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvBack, tvTitle, tvType, tvMoney, tvLeast, tvForward;
    private WebView mWebView;
    /**
     * `article_title` holds whatever title the WebView has reported so far. It is set only in
     * `onReceivedTitle`.
     */
    private String article_id, article_img, article_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_detail);
        Intent intent = getIntent();
        article_id = intent.getStringExtra(Utils.ARTICLE_ID);
        // article_url 是列表里的第一张图片, 用作分享图片
        article_img = intent.getStringExtra(Utils.ARTICLE_URL);
        initView();
        String type = intent.getStringExtra(Utils.ARTICLE_TYPE);
        // Only "5" and "2" map to labels. Any other type keeps the layout's default text.
        if ("5".equals(type)) {
            tvType.setText("问答");
        } else if ("2".equals(type)) {
            tvType.setText("转发");
        }
        // A REWARD_RANDOM extra, when present, is shown instead of MONEYHAVE.
        if (intent.getStringExtra(Utils.REWARD_RANDOM) != null) {
            tvMoney.setText("赏金" + intent.getStringExtra(Utils.REWARD_RANDOM) + "元");
        } else {
            tvMoney.setText("赏金" + intent.getStringExtra(Utils.MONEYHAVE) + "元");
        }
        tvLeast.setText("剩余" + intent.getStringExtra(Utils.REWARD_LEAST));
        // The detail page address is a fixed path followed by the article id.
        mWebView.loadUrl("http://newsapp.example/Info-detail-id-" + article_id);
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.toolbar_back);
        tvTitle = (TextView) findViewById(R.id.toolbar_title);
        tvType = (TextView) findViewById(R.id.reward_detail_type);
        tvMoney = (TextView) findViewById(R.id.reward_detail_money);
        tvLeast = (TextView) findViewById(R.id.reward_detail_least);
        tvForward = (TextView) findViewById(R.id.reward_detail_forward);
        mWebView = (WebView) findViewById(R.id.reward_detail_webview);
        tvTitle.setText("悬赏详情");
        tvBack.setOnClickListener(this);
        tvForward.setOnClickListener(this);

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Keeps navigation inside this WebView instead of an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The same title is later passed to `DialogShare` twice, in both the title and
                // description positions.
                article_title = title;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.reward_detail_forward:
                // "islogin" is the flag `LoginRegisterActivity` sets on success. After logging in,
                // the user has to tap forward again.
                if (!mUtil.getLogin("islogin")) {
                    startActivity(new Intent(this, LoginRegisterActivity.class));
                } else {
                    forward();
                }
                break;
        }
    }

    private void forward() {
        // This dialog is dismissed here only when `checkJson` accepts the reply.
        mDialog = new DialogCommonTip(this, "获取信息中...");
        mDialog.show();
        OkHttpUtils
                .post()
                .url("http://app.example/Usernew-freeforwardjudge.html")
                .addParams("session_id", mUtil.getContent("session_id"))
                .addParams("id", article_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (checkJson(response)) {
                            // The reply's info must carry "url" and "forwardlogid". Both are
                            // passed to `DialogShare` together with the article id.
                            JsonObject info = new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject();
                            mDialog.dismiss();
                            new DialogShare(RewardDetailActivity.this, article_img, article_title,
                                    info.get("url").getAsString(), article_title, true, article_id,
                                    info.get("forwardlogid").getAsString()).show();
                        }
                    }
                });
    }
}
