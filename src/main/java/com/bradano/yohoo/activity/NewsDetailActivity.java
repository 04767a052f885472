/*
 * Shows one news article in a WebView, with native controls around it for the first few comments,
 * related reading, favourite state, sharing, reporting and promotion. onCreate reads the article
 * id and title from the intent and wires the views. It then configures the WebView and either
 * opens the saved-article page (extra byt equal to 1) or asks the detail endpoint for the page
 * path and favourite flag while fetching related articles. Each time the WebView starts a page
 * whose URL carries an article id, that id replaces the current one, and the favourite flag and
 * comment preview are fetched again. Network callbacks fill the shared lists and the scratch
 * array, then post numbered messages to handler, which updates the views.
 */
package com.bradano.yohoo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bradano.yohoo.R;
import com.bradano.yohoo.adapter.AdapterComments;
import com.bradano.yohoo.adapter.RelateReadAdapter;
import com.bradano.yohoo.base.BaseActivity;
import com.bradano.yohoo.json.JsonComments;
import com.bradano.yohoo.json.JsonRelate;
import com.bradano.yohoo.util.ToastUtil;
import com.bradano.yohoo.view.DialogCommonTip;
import com.bradano.yohoo.view.DialogShare;
import com.bradano.yohoo.widget.FullyLinearLayoutManager;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Serves as the click listener for every control registered in initView and as the item listener
 * of the related-reading list, so onClick dispatches on view id and onItemClick on list position.
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * 收藏标识
     */
    private boolean isCollect = false;
    /**
     * webView 加载错误标识
     */
    private String ErrorCode = null;
    /**
     * 标题
     */
    private TextView tvTitle;
    /**
     * 返回栏目
     */
    private TextView tvBack;
    /**
     * 分享
     */
    private TextView tvShare;
    /**
     * 评论
     */
    private TextView tvComment;
    /**
     * 收藏
     */
    private TextView tvCollect;
    /**
     * 推广插入
     */
    private TextView tvInsert;

    /**
     * Switches between the all-comments text and the write-a-comment text in messages 1 and 2;
     * either way a tap opens CommentsActivity, because its click case falls through.
     */
    private TextView tvAll; // 查看所有评论，我要评论
    private TextView tvNoContent; // 暂无评论

    /**
     * Hidden in saved-article mode by load; otherwise a tap opens ReportActivity for the current
     * id.
     */
    private TextView tvReport;
    private TextView tvReadTitle;
    private TextView tvCommentTitle;
    private View mView;
    private ProgressBar mProgressBar;

    /**
     * Holds the content that is hidden while the failure image is shown and shown again after a
     * successful page load.
     */
    private RelativeLayout mRelativeLayout;
    /**
     * Shown in place of mRelativeLayout when a page fails; tapping it retries the page, comments
     * and related list in onClick.
     */
    private ImageView mImageView; // webView网络请求失败

    /**
     * Configured in setWebView before any URL is loaded; the toolbar back button and the hardware
     * back key use up its history before the activity finishes.
     */
    public WebView webview;

    /**
     * 列表
     */
    private RecyclerView mRecyclerView;
    /**
     * Displays mList; it is notified only through handler messages 1 and 2, after a comment
     * response has refilled the list.
     */
    private AdapterComments mAdapter;
    private ListView mListView;

    /**
     * 集合
     */
    private List<JsonComments> mList;
    /**
     * Rows of related reading shown in mListView; the list is cleared before each reload and
     * appended to by the response callbacks, and message 5 refreshes and resizes the list.
     */
    private RelateReadAdapter adapter;
    private List<JsonRelate> list;

    /**
     * Starts as the intent's article_id, then is replaced by the id parsed in onPageStarted
     * whenever the WebView opens a detail URL; comments, reports, favourites and promotion all use
     * the value current at the time.
     */
    private String id; // 文章id
    /**
     * Sent as the title parameter when adding a favourite; it changes only in onItemClick, not
     * when the reader follows a link inside the page.
     */
    private String title; // 文章标题
    /**
     * Null until loadData or onPageStarted sets it, so a share tap before either has run passes
     * null to the dialog.
     */
    private String share_url;//分享链接
    /**
     * Stays null unless the intent carries a non-empty article_url.
     */
    private String article_image;
    private String article_title;
    private String article_content;

    /**
     * Scratch array reused by every response callback; each response replaces it, so its contents
     * hold only inside the callback that just assigned it.
     */
    private JsonArray mArray;

    /**
     * Replaced by a new DialogShare on every share tap.
     */
    private DialogShare dialog;
    /**
     * Built with no looper argument, so it binds to the looper of the thread that creates the
     * activity and its messages run there. Codes: 1 and 2 show or hide the comment preview, 3 and
     * 4 set the favourite label, 5 refreshes and resizes the related list, and 6 and 7 close the
     * progress dialog and flip isCollect after a cancel or an add.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 加载评论数据
                    mRecyclerView.setVisibility(View.VISIBLE);
                    tvNoContent.setVisibility(View.GONE);
                    tvAll.setText("查看所有评论");
                    mAdapter.notifyDataSetChanged(); // 评论数据适配器
                    break;
                case 2:
                    mRecyclerView.setVisibility(View.GONE);
                    tvNoContent.setVisibility(View.VISIBLE);
                    tvAll.setText("我要评论");
                    mAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    // 未收藏
                    tvCollect.setText("收藏");
                    break;
                case 4:
                    // 已收藏
                    tvCollect.setText("已收藏");
                    break;
                case 5:
                    // 相关阅读
                    adapter.notifyDataSetChanged();
                    // The list height was computed for the previous row count, so it is recomputed
                    // from the new rows.
                    setListViewHeightBasedOnChildren(mListView);
                    break;
                case 6:
                    // 取消收藏
                    mDialog.dismiss();
                    ToastUtil.centralToast("取消成功", NewsDetailActivity.this);
                    tvCollect.setText("收藏");
                    isCollect = false;
                    break;
                case 7:
                    // 收藏成功
                    mDialog.dismiss();
                    ToastUtil.centralToast("收藏成功", NewsDetailActivity.this);
                    tvCollect.setText("已收藏");
                    isCollect = true;
                    break;
                default:
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        // 获取文章id ， title
        id = getIntent().getStringExtra("article_id");
        title = getIntent().getStringExtra("article_title");
        article_title = getIntent().getStringExtra("article_title");
        article_content = article_title;
        // An absent or empty article_url leaves article_image null rather than empty.
        if (getIntent().getStringExtra("article_url") != null && !getIntent().getStringExtra("article_url").equals("")) {
            article_image = getIntent().getStringExtra("article_url");
        }
        // The views must exist before setWebView and the loaders run, because both use webview,
        // the adapters and the labels.
        initView();
        setWebView();
        // Only the presence of flag is tested; any value, even an empty one, hides the share and
        // comment entry points.
        if (getIntent().getStringExtra("flag") != null) {
            tvShare.setVisibility(View.GONE);
            tvComment.setVisibility(View.GONE);
        }

        // byt equal to 1 opens the saved-article view through load; any other value, or none, goes
        // through the detail endpoint in loadData.
        if (getIntent().getStringExtra("byt") != null && getIntent().getStringExtra("byt").equals("1")) {
            load();
        } else {
            loadData();
        }

    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.toolbar_title);
        tvBack = (TextView) findViewById(R.id.toolbar_back);
        tvShare = (TextView) findViewById(R.id.news_detail_spread);
        tvComment = (TextView) findViewById(R.id.news_detail_comment);
        tvCollect = (TextView) findViewById(R.id.news_detail_collect);
        tvInsert = (TextView) findViewById(R.id.news_detail_insert);
        tvAll = (TextView) findViewById(R.id.newsdetail_all);
        tvNoContent = (TextView) findViewById(R.id.newsdetail_nocontent);
        tvReport = (TextView) findViewById(R.id.Newsdetail_report);
        tvReadTitle = (TextView) findViewById(R.id.relate_title);
        tvCommentTitle = (TextView) findViewById(R.id.comment_title);

        webview = (WebView) findViewById(R.id.Newsdetail_webview);
        mRecyclerView = (RecyclerView) findViewById(R.id.newsdetail_comments);
        mListView = (ListView) findViewById(R.id.Newsdetail_relate);
        mView = findViewById(R.id.newdetail_line);
        // 加载进度
        mProgressBar = (ProgressBar) findViewById(R.id.Newsdetail_progress);
        // 容器为了隐藏标题栏和评论
        mRelativeLayout = (RelativeLayout) findViewById(R.id.Newsdetail_content);
        mImageView = (ImageView) findViewById(R.id.Newsdetail_failure);

        mRecyclerView.setLayoutManager(new FullyLinearLayoutManager(this));

        /**
         * 初始化评论适配器
         */
        mArray = new JsonArray();
        // Both lists start empty; the callbacks later clear and append to these same list objects
        // and then notify the adapters through handler.
        mList = new ArrayList<JsonComments>();
        mAdapter = new AdapterComments(this, mList);
        mRecyclerView.setAdapter(mAdapter);

        /**
         * 初始化相关阅读适配器
         */
        list = new ArrayList<JsonRelate>();
        adapter = new RelateReadAdapter(this, list);
        mListView.setAdapter(adapter);
        // With no rows yet, this sets the starting height of the list before any related articles
        // arrive.
        setListViewHeightBasedOnChildren(mListView);
        mListView.setOnItemClickListener(this);

        mImageView.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvComment.setOnClickListener(this);
        tvCollect.setOnClickListener(this);
        tvInsert.setOnClickListener(this);
        tvAll.setOnClickListener(this);
        tvReport.setOnClickListener(this);

    }

    /**
     * The bridge is registered under imagelistner, the name the script injected by
     * addImageClickListner calls, and JavaScript must be on for that script to run. The wide
     * viewport plus the single-column layout fit the article to the screen width, and both
     * scrollbars are hidden.
     */
    @SuppressLint({"NewApi", "JavascriptInterface", "SetJavaScriptEnabled"})
    private void setWebView() {
        webview.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebClient());
        webview.setWebChromeClient(new WebChrome());
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.setVerticalScrollBarEnabled(false);
        webview.setVerticalScrollbarOverlay(false);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setHorizontalScrollbarOverlay(false);

    }

    private class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning the default keeps link navigation inside this WebView, so each followed
            // link goes through onPageStarted and can switch the current article.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // 网页请求失败 显示失败图片
            mImageView.setVisibility(View.VISIBLE);
            mRelativeLayout.setVisibility(View.GONE);
            // ErrorCode stays set until onPageFinished, which runs after the error and would
            // otherwise bring the content back; there it forces the failure image again and clears
            // the flag for the next load.
            ErrorCode = String.valueOf(errorCode);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // JavaScript is switched on again for each new page before the URL is examined.
            view.getSettings().setJavaScriptEnabled(true);
            /**
             * 从文章链接中解析文章id，并重新加载评论
             */
            if (url.contains("info-detail") || url.contains("Info-detail")) {
                // The article id is the fourth piece after splitting on hyphens, with any
                // extension cut at the first dot. For a URL whose only hyphens are those in
                // Info-detail-id-42.html, the pieces end with id and 42.html, so id becomes 42.
                // Both capitalisations are matched, and onItemClick loads the capitalised form.
                String[] arr = url.split("\\-");
                if (arr[3].contains(".")) {
                    String[] ke = arr[3].split("\\.");
                    id = ke[0];
                } else {
                    id = arr[3];
                }
                share_url = url;
                // Refreshes the favourite flag for the newly parsed id: a non-zero iscollect
                // selects message 4 and zero selects message 3. A response that checkJson rejects
                // leaves the old label and flag.
                OkHttpUtils.get().url("https://newsapp.example/Info-newsdetail.html").addParams("id", id).addParams("session_id", mUtil.getContent("session_id")).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int requestId) {
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(String response, int requestId) {
                        if (checkJson(response)) {
                            isCollect = new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("iscollect").getAsInt() != 0;
                            handler.sendEmptyMessage(isCollect ? 4 : 3);
                        }
                    }
                });
                // The old preview rows are dropped here, but the adapter learns of it only when
                // message 1 or 2 arrives.
                mList.clear();
                OkHttpUtils.post().url("http://newsapp.example/Mk-comment_list.html").addParams("article_id", id).build().execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int requestId) {
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(String response, int requestId) {
                        JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                        String status = jsonObject.get("status").getAsString();
                        if (status.equals("1")) {
                            mArray = new JsonParser().parse(response).getAsJsonObject().get("data").getAsJsonArray();
                            // Only the first three comments are previewed: five entries give index
                            // 3 and two give index 2. A status other than 1, or an empty array,
                            // shows the no-comment state through message 2.
                            if (mArray.size() > 0) {
                                int index;
                                if (mArray.size() <= 3) {
                                    index = mArray.size();
                                } else {
                                    index = 3;
                                }
                                for (int i = 0; i < index; i++) {
                                    JsonComments json1 = new JsonComments();
                                    json1.user_name = mArray.get(i).getAsJsonObject().get("user_name").getAsString();
                                    json1.user_head = mArray.get(i).getAsJsonObject().get("user_head").getAsString();
                                    json1.add_time = mArray.get(i).getAsJsonObject().get("add_time").getAsString();
                                    json1.content = mArray.get(i).getAsJsonObject().get("content").getAsString();
                                    json1.zan = mArray.get(i).getAsJsonObject().get("zan").getAsString();
                                    json1.mid = mArray.get(i).getAsJsonObject().get("mid").getAsString();
                                    mList.add(json1);
                                }
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                });
            }
        }

        /**
         * 网页加载结束监听
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after every page load, failed ones included. It closes any progress dialog left
            // by load or the favourite calls, copies the page title into the toolbar, and chooses
            // between the failure image and the content. It then re-injects the image click
            // script, because handlers set on the previous document do not carry over.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            tvTitle.setText(view.getTitle());
            if (ErrorCode != null) {
                mImageView.setVisibility(View.VISIBLE);
                mRelativeLayout.setVisibility(View.GONE);
                ErrorCode = null;
            } else {
                // When the title contains this word, neither view is toggled, so the visibility
                // left from before stays.
                if (view.getTitle().toString().contains("网页")) {

                } else {
                    mImageView.setVisibility(View.GONE);
                    mRelativeLayout.setVisibility(View.VISIBLE);
                }
            }

            addImageClickListner();
        }
    }

    private class WebChrome extends WebChromeClient {
        // 处理 javascript 提示框监听
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Replaces the WebView's own alert with an app dialog. The dialog cannot be cancelled,
            // so the button is the only way out; it calls confirm, which lets the page script
            // continue. Returning true tells the WebView that the alert is handled.
            AlertDialog.Builder builder = new AlertDialog.Builder(NewsDetailActivity.this).setTitle(getString(R.string.app_name)).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs from 0 to 100: below 100 the bar is shown and updated, and at 100 it
            // is hidden.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                /**
                 * 进行加载进度处理
                 */
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Object exposed to page scripts as imagelistner; on current Android versions, only methods
     * carrying the JavascriptInterface annotation can be called from JavaScript.
     */
    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * Called from page JavaScript with the clicked image's src; it opens PhotoScanActivity
         * with that address in the image extra.
         */
        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            Intent intent = new Intent();
            intent.putExtra("image", img);
            intent.setClass(context, PhotoScanActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Loads a javascript URL that sets an onclick on each img present at that moment, passing the
     * image's src to imagelistner.openImage. Images added to the page later get no handler until
     * the next onPageFinished.
     */
    @android.webkit.JavascriptInterface
    // 注入js函数监听
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，
        // 在还是执行的时候调用本地接口传递url过去
        webview.loadUrl("javascript:(function(){" + "var objs = document.getElementsByTagName(\"img\"); " + "for(var i=0;i<objs.length;i++)  " + "{"
                + "    objs[i].onclick=function()  " + "    {  " + "          window.imagelistner.openImage(this.src);  " + "    }  " + "}" + "})()");
    }

    /**
     * Single-method callback that receives a tag string.
     */
    public interface WebViewJavaScriptFunction {
        void onJsFunctionCalled(String tag);
    }

    /**
     * Share results go to UMShareAPI first. Request code 4001 is the one onClick uses to open
     * CommentsActivity, so coming back from that screen reloads the three-comment preview for the
     * current id.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4001) {
            mList.clear();
            OkHttpUtils.post().url("http://newsapp.example/Mk-comment_list.html").addParams("article_id", id).build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int requestId) {
                    mHandler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(String response, int requestId) {
                    JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                    String status = jsonObject.get("status").getAsString();
                    if (status.equals("1")) {
                        mArray = new JsonParser().parse(response).getAsJsonObject().get("data").getAsJsonArray();
                        if (mArray.size() > 0) {
                            int index = 0;
                            if (mArray.size() <= 3) {
                                index = mArray.size();
                            } else {
                                index = 3;
                            }
                            for (int i = 0; i < index; i++) {
                                JsonComments json1 = new JsonComments();
                                json1.user_name = mArray.get(i).getAsJsonObject().get("user_name").getAsString();
                                json1.user_head = mArray.get(i).getAsJsonObject().get("user_head").getAsString();
                                json1.add_time = mArray.get(i).getAsJsonObject().get("add_time").getAsString();
                                json1.content = mArray.get(i).getAsJsonObject().get("content").getAsString();
                                json1.zan = mArray.get(i).getAsJsonObject().get("zan").getAsString();
                                json1.mid = mArray.get(i).getAsJsonObject().get("mid").getAsString();
                                mList.add(json1);
                            }
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry after a failed load: reloads the WebView's current URL, then fetches the
            // comment preview and the related articles again.
            case R.id.Newsdetail_failure:
                /**
                 * 重新加载数据
                 */
                webview.loadUrl(webview.getUrl());

                mList.clear();
                OkHttpUtils.post().url("http://newsapp.example/Mk-comment_list.html").addParams("article_id", id).build().execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int requestId) {
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(String response, int requestId) {
                        JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                        String status = jsonObject.get("status").getAsString();
                        if (status.equals("1")) {
                            mArray = new JsonParser().parse(response).getAsJsonObject().get("data").getAsJsonArray();
                            if (mArray.size() > 0) {
                                int index;
                                if (mArray.size() <= 3) {
                                    index = mArray.size();
                                } else {
                                    index = 3;
                                }
                                for (int i = 0; i < index; i++) {
                                    JsonComments json1 = new JsonComments();
                                    json1.user_name = mArray.get(i).getAsJsonObject().get("user_name").getAsString();
                                    json1.user_head = mArray.get(i).getAsJsonObject().get("user_head").getAsString();
                                    json1.add_time = mArray.get(i).getAsJsonObject().get("add_time").getAsString();
                                    json1.content = mArray.get(i).getAsJsonObject().get("content").getAsString();
                                    json1.zan = mArray.get(i).getAsJsonObject().get("zan").getAsString();
                                    json1.mid = mArray.get(i).getAsJsonObject().get("mid").getAsString();
                                    mList.add(json1);
                                }
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                });

                // 相关链接
                list.clear();
                adapter.notifyDataSetChanged();
                OkHttpUtils.get().url("http://newsapp.example/Mk-rel_article.html").build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int requestId) {
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(String response, int requestId) {
                        if (checkJson(response)) {
                            mArray = new JsonParser().parse(response).getAsJsonObject().get("data").getAsJsonArray();
                            for (int i = 0; i < mArray.size(); i++) {
                                JsonRelate json1 = new JsonRelate();
                                json1.title = mArray.get(i).getAsJsonObject().get("title").getAsString();
                                json1.article_id = mArray.get(i).getAsJsonObject().get("article_id").getAsString();
                                list.add(json1);
                            }
                            handler.sendEmptyMessage(5);
                        }
                    }
                });
                break;

            case R.id.Newsdetail_report:
                /**
                 * 举报
                 */
                Intent report = new Intent(this, ReportActivity.class);
                report.putExtra("article_id", id);
                startActivity(report);
                break;
            // Steps back through the WebView history first and finishes only when there is none,
            // the same as onKeyDown.
            case R.id.toolbar_back:
                if (webview != null && webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
                break;
            // No break here: the all-comments text falls through to the comment button, and both
            // open CommentsActivity for a result with code 4001.
            case R.id.newsdetail_all:

            case R.id.news_detail_comment:
                Intent intent = new Intent(this, CommentsActivity.class);
                intent.putExtra("article_id", id);
                startActivityForResult(intent, 4001);
                break;
            case R.id.news_detail_collect:
                // 没登录
                if (!mUtil.getLogin("islogin")) {
                    Intent intent1 = new Intent(NewsDetailActivity.this, LoginRegisterActivity.class);
                    startActivity(intent1);
                } else {
                    // 进行收藏 和 取消收藏 接口交互
                    if (isCollect == true) {
                        // 取消收藏
                        deleteCollect();
                    } else {
                        // 进行收藏
                        Collect();
                    }
                }
                break;
            case R.id.news_detail_insert:
                // 文章推广插入
                if (!mUtil.getLogin("islogin")) {
                    Intent intent1 = new Intent(NewsDetailActivity.this, LoginRegisterActivity.class);
                    startActivity(intent1);
                } else {
                    Intent spread = new Intent(NewsDetailActivity.this, MarketingWebActivity.class);
                    // The current session id is sent twice, as session_id and as uts, together
                    // with the current article id.
                    spread.putExtra("marketing_url", "https://newsapp.example/web-template.html?session_id=" + mUtil.getContent("session_id") + "&article_id=" + id + "&uts=" + mUtil.getContent("session_id"));
                    startActivity(spread);
                }
                break;
            case R.id.news_detail_spread:
                // 文章推广 分享接口
                dialog = new DialogShare(this, article_image, article_content, share_url, article_title, false, null, null);
                dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Saved-article mode: opens the article page with the session id, marks the article as a
     * favourite without asking the server, and hides reporting, related reading and all comment
     * views. The progress dialog stays up until onPageFinished dismisses it.
     */
    private void load() {
        mDialog = new DialogCommonTip(this, "收藏中...");
        mDialog.show();
        String url = "https://newsapp.example/web-article.html?session_id=" + mUtil.getContent("session_id") + "&id=" + id;
        webview.loadUrl(url);
        isCollect = true;
        tvCollect.setText("已收藏");
        tvReport.setVisibility(View.GONE);
        tvReadTitle.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        tvCommentTitle.setVisibility(View.GONE);
        mView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        tvNoContent.setVisibility(View.GONE);
        tvAll.setVisibility(View.GONE);
    }

    /**
     * Starts two requests back to back, which may finish in either order. The detail response
     * gives a page path, which is prefixed with the host, loaded and kept as the share link, plus
     * the favourite flag. The related response fills list and posts message 5. Loading that page
     * then triggers onPageStarted, which fetches the comments.
     */
    private void loadData() {
        /**
         * 获取信息详情接口
         */
        OkHttpUtils.get().url("http://newsapp.example/Info-newsdetail.html").addParams("id", id).addParams("session_id", mUtil.getContent("session_id")).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int requestId) {
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(String response, int requestId) {
                if (checkJson(response)) {
                    String info = new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().toString();
                    String url_id = new JsonParser().parse(info).getAsJsonObject().get("url").getAsString();
                    webview.loadUrl("http://newsapp.example" + url_id);
                    share_url = "http://newsapp.example" + url_id;
                    // Zero posts message 3 and leaves isCollect as it is; any other value sets
                    // isCollect here and posts message 4.
                    int iscollect = new JsonParser().parse(info).getAsJsonObject().get("iscollect").getAsInt();
                    if (iscollect == 0) {
                        handler.sendEmptyMessage(3);
                    } else {
                        isCollect = true;
                        handler.sendEmptyMessage(4);
                    }
                }
            }
        });
        /**
         * 相关阅读
         */
        OkHttpUtils.get().url("http://newsapp.example/Mk-rel_article.html").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int requestId) {
                mHandler.sendEmptyMessage(0);
            }
            @Override
            public void onResponse(String response, int requestId) {
                if (checkJson(response)) {
                    mArray = new JsonParser().parse(response).getAsJsonObject().get("data").getAsJsonArray();

                    for (int i = 0; i < mArray.size(); i++) {
                        JsonRelate json1 = new JsonRelate();

                        json1.title = mArray.get(i).getAsJsonObject().get("title").getAsString();
                        json1.article_id = mArray.get(i).getAsJsonObject().get("article_id").getAsString();
                        list.add(json1);
                    }
                    handler.sendEmptyMessage(5);
                }
            }
        });
    }

    /**
     * 如果返回 直接返回上一页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps through the WebView history and is consumed; other keys, and back
        // with no history left, get the default handling.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            // 按下的如果是BACK，同时网页可以后退
            webview.goBack();
            return true;

        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * 用户收藏文章 / 取消收藏
     */
    /**
     * 取消收藏
     */
    private void deleteCollect() {
        // Message 6 dismisses this dialog after a successful cancel, and the failure path posts 0
        // to the inherited mHandler.
        mDialog = new DialogCommonTip(this, "");
        mDialog.show();
        OkHttpUtils.get().url("http://newsapp.example/User-cancelcollect.html").addParams("session_id", mUtil.getContent("session_id")).addParams("article_id", id).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int requestId) {
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(String response, int requestId) {
                if (checkJson(response)) {
                    handler.sendEmptyMessage(6);
                }
            }
        });
    }

    /**
     * 收藏文章
     */
    private void Collect() {
        // Adds the current id as a type 1 favourite along with title and the session id; on
        // success, message 7 closes the dialog and sets isCollect.
        mDialog = new DialogCommonTip(this, "");
        mDialog.show();
        OkHttpUtils.get().url("http://newsapp.example/Info-addcollect.html").addParams("id", id).addParams("title", title).addParams("type", "1").addParams("session_id", mUtil.getContent("session_id")).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int requestId) {
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(String response, int requestId) {
                if (checkJson(response)) {
                    handler.sendEmptyMessage(7);
                }
            }
        });
    }

    /**
     * 相关文章点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Loads the chosen item through the capitalised detail URL, which onPageStarted parses to
        // set id and refresh the comments and favourite state. title, article_title and
        // article_content all take the item's title, and the related list is emptied and fetched
        // again. The long parameter id shadows the field, which this method does not touch.
        JsonRelate json1 = list.get(position);
        title = article_title = article_content = json1.title;
        webview.loadUrl("http://newsapp.example/Info-detail-id-" + json1.article_id);
        list.clear();
        adapter.notifyDataSetChanged();
        // 同步加载相关阅读
        OkHttpUtils.get().url("http://newsapp.example/Mk-rel_article.html").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int requestId) {
                mHandler.sendEmptyMessage(0);
            }
            @Override
            public void onResponse(String response, int requestId) {
                if (checkJson(response)) {
                    mArray = new JsonParser().parse(response).getAsJsonObject().get("data").getAsJsonArray();

                    for (int i = 0; i < mArray.size(); i++) {
                        JsonRelate json1 = new JsonRelate();

                        json1.title = mArray.get(i).getAsJsonObject().get("title").getAsString();
                        json1.article_id = mArray.get(i).getAsJsonObject().get("article_id").getAsString();
                        list.add(json1);
                    }
                    handler.sendEmptyMessage(5);
                }
            }
        });

    }

    /**
     * 根据所有子项计算ListView的完整高度
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, so the height is left alone.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is inflated anew and measured with a zero spec, which is UNSPECIFIED, so it
            // reports its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height is the sum of the rows plus one divider between each pair: four rows of 120
        // px with 2 px dividers give 480 + 3 × 2 = 486.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
