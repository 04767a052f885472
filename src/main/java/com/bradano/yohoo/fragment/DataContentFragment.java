/*
 * Shows an article page in a WebView and offers two actions on it: a repeat reward and a free
 * share. onCreateView builds a Handler, wires the views and configures the WebView. It then loads
 * the page and requests share information, in that order. Each OkHttp callback reports its outcome
 * to the Handler as a message code. The Handler dismisses the progress dialog and then shows a
 * toast, starts EditRewardActivity or opens DialogShare. Fields such as info, article_title and
 * forwardlogid are written by callbacks and read later by the Handler, so they carry data between
 * the two.
 */
package com.bradano.yohoo.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bradano.yohoo.R;
import com.bradano.yohoo.activity.EditRewardActivity;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.util.SharedPreferenceUtil;
import com.bradano.yohoo.util.ToastUtil;
import com.bradano.yohoo.view.DialogCommonTip;
import com.bradano.yohoo.view.DialogShare;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class DataContentFragment extends Fragment implements View.OnClickListener {

    private View view;
    private boolean isFirst = true;
    private WebView mWebView;
    private boolean isError = false;
    private ProgressBar mProgressBar;
    private Context mContext;
    private ImageView imageView;
    /**
     * Server message text from a refused reward or share request, shown as a toast by Handler
     * codes 2 and 4.
     */
    private String info;
    private TextView tvCommit;
    private TextView tvSpread;
    private LinearLayout mLinearLayout;

    /**
     * Share details filled by getArticleMsg when its status is "1". They stay null until that
     * response arrives, and DialogShare in code 3 receives whatever they hold at that moment.
     */
    private String article_title;
    private String article_content;
    private String article_img;
    private SharedPreferenceUtil mUtils;
    /**
     * Only the most recent progress dialog is kept; each button press replaces it, and every
     * Handler code dismisses it if set.
     */
    private DialogCommonTip mDialog;
    /**
     * Together with forwardlogid, filled from a successful free-share check and passed to
     * DialogShare.
     */
    private String article_url;
    private String forwardlogid;
    private Handler handler;
    /**
     * Last URL the WebView finished loading, used to reload when the failure image is tapped; null
     * until the first page finishes.
     */
    private String mUrl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_data_content, container, false);
        mContext = getActivity();
        mUtils = new SharedPreferenceUtil(mContext);
        // Message codes: 0 means a request failed, 1 the reward check passed, 2 the reward was
        // refused, 3 the share check passed, 4 the share was refused. Any other code is ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        if (mDialog != null)
                            mDialog.dismiss();
                        ToastUtil.centralToast(mContext.getResources().getString(R.string.http_common_failure), mContext);
                        break;
                    case 1:
                        if (mDialog != null)
                            mDialog.dismiss();
                        // Opens the reward editor for the current article with a fixed reward page
                        // address.
                        Intent intent = new Intent(mContext, EditRewardActivity.class);
                        intent.putExtra("article_id", BaseApplication.article_id);
                        intent.putExtra("reward_url", "https://app.example/Usernew-againreward.html");
                        mContext.startActivity(intent);
                        break;
                    case 2:
                        ToastUtil.centralToast(info, mContext);
                        if (mDialog != null)
                            mDialog.dismiss();
                        break;
                    case 3:
                        if (mDialog != null)
                            mDialog.dismiss();
                        // article_url and forwardlogid are set just before code 3 is sent. The
                        // title, content and image depend on getArticleMsg having succeeded
                        // earlier.
                        DialogShare dialog = new DialogShare(mContext, article_img, article_content, article_url, article_title, true, BaseApplication.article_id, forwardlogid);
                        dialog.show();
                        break;
                    case 4:
                        if (mDialog != null)
                            mDialog.dismiss();
                        ToastUtil.centralToast(info, mContext);
                        break;
                }
            }
        };
        // Order matters: initView must find mWebView before initWebView configures it, and
        // loadData needs both the configured WebView and mUtils.
        initView();
        initWebView();
        loadData();
        return view;
    }

    private void initView() {
        mWebView = (WebView) view.findViewById(R.id.data_content_webview);
        mProgressBar = (ProgressBar) view.findViewById(R.id.data_content_progress);
        tvCommit = (TextView) view.findViewById(R.id.data_content_commit);
        tvSpread = (TextView) view.findViewById(R.id.data_content_spread);
        imageView = (ImageView) view.findViewById(R.id.data_content_failure);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.data_content_layout);
        tvCommit.setOnClickListener(this);
        tvSpread.setOnClickListener(this);
        imageView.setOnClickListener(this);
    }

    private void initWebView() {
        // JavaScript and DOM storage are enabled so the page's scripts can run; SINGLE_COLUMN lays
        // content out to the view width.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.app_name))
                        .setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                // 禁止响应按back键的事件
                builder.setCancelable(false);
                builder.create();
                builder.show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the bar once loading reaches 100; any lower value, say 40, shows the bar
                // at 40.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Remembers the finished URL for the reload in onClick.
                mUrl = url;
            }
        });
    }

    private void loadData() {
        String url = BaseApplication.article_url;
        // The path is appended straight after the host with no separator, so article_url must
        // start with a slash to form a valid address.
        mWebView.loadUrl("http://app.example" + url);
        // Runs alongside the page load; on success it only fills the share fields and shows
        // nothing.
        getArticleMsg();
    }

    private void getArticleMsg() {
        OkHttpUtils
                .post()
                .url("https://app.example/Mk-get_share_information")
                .addParams("session_id", mUtils.getContent("session_id"))
                .addParams("article_id", BaseApplication.article_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error sends code 0, which shows the generic failure toast.
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Only status "1" is acted on: the data object supplies the title and
                        // image, and the title doubles as the share text. Any other status leaves
                        // the fields unchanged.
                        JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                        String result = jsonObject.get("status").getAsString();
                        if (result.equals("1")) {
                            JsonObject object = new JsonParser().parse(response).getAsJsonObject().get("data").getAsJsonObject();
                            article_title = object.get("title").getAsString();
                            article_content = article_title;
                            article_img = object.get("img").getAsString();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.data_content_failure:
                // Tapping the failure image reloads the last finished URL.
                isFirst = false;
                mWebView.loadUrl(mUrl);
                break;
            case R.id.data_content_commit:
                commit();
                break;
            case R.id.data_content_spread:
                freeSpread();
                break;
        }
    }

    private void commit() {
        // The dialog is shown before posting so the Handler can dismiss it whatever the outcome.
        mDialog = new DialogCommonTip(mContext, "获取信息中...");
        mDialog.show();
        OkHttpUtils
                .post()
                .url("https://app.example/Usernew-againrewardjudge.html")
                .addParams("session_id", mUtils.getContent("session_id"))
                .addParams("id", BaseApplication.article_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                        String result = jsonObject.get("status").getAsString();
                        // Status "1" means a repeat reward is allowed and leads to
                        // EditRewardActivity; any other status shows the server's info text.
                        if (result.equals("1")) {
                            handler.sendEmptyMessage(1);
                        } else {
                            info = new JsonParser().parse(response).getAsJsonObject().get("info").getAsString();
                            handler.sendEmptyMessage(2);
                        }
                    }
                });
    }

    private void freeSpread() {
        mDialog = new DialogCommonTip(mContext, "获取信息中...");
        mDialog.show();
        OkHttpUtils
                .post()
                .url("https://app.example/Usernew-freeforwardjudge.html")
                .addParams("session_id", mUtils.getContent("session_id"))
                .addParams("id", BaseApplication.article_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                        String result = jsonObject.get("status").getAsString();
                        if (result.equals("1")) {
                            // On success the info field is an object holding the share url and
                            // forwardlogid; on failure it is a plain string. That is why each
                            // branch parses it differently.
                            article_url = new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("url").getAsString();
                            forwardlogid = new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("forwardlogid").getAsString();
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendEmptyMessage(4);
                            info = new JsonParser().parse(response).getAsJsonObject().get("info").getAsString();
                        }
                    }
                });
    }

}
