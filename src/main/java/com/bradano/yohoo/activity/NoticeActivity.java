/*
 * Displays a paged list of system notices fetched from the server, with pull-to-refresh and
 * load-more on scroll. loadData posts the session_id and current page number, parses the "list"
 * array into JsonMessage items appended to mList, which NoticeAdapter also holds. It then reports
 * the outcome to handler as message 0 (failure), 1 (empty page) or 2 (new items). pager advances
 * only after a page with items, and enable blocks scroll-triggered loads while a request is out.
 * onRefresh resets to page 1 so the next reply replaces the list, and the tip layout covers the
 * screen until the first items arrive.
 */
package com.bradano.yohoo.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.bradano.yohoo.R;
import com.bradano.yohoo.adapter.NoticeAdapter;
import com.bradano.yohoo.base.BaseActivity;
import com.bradano.yohoo.json.JsonMessage;
import com.bradano.yohoo.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class NoticeActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private Context mContext;

    private Handler handler;


    private TextView tvTitle, tvBack;
    /**
     * Next page to request, starting at 1. It is incremented after each non-empty page and reset
     * to 1 by onRefresh.
     */
    private int pager = 1;
    /**
     * Set false at the start of loadData and back to true in either callback. Only the scroll
     * listener reads it.
     */
    private boolean enable;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * The same list instance is given to NoticeAdapter, so items added here appear once
     * notifyDataSetChanged runs.
     */
    private List<JsonMessage> mList;
    private NoticeAdapter mAdapter;

    private TextView tvTipMsg, tvTipReload;
    private ImageView imageView;
    private RelativeLayout mRelativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        mContext = NoticeActivity.this;

        // Created on the main thread in onCreate, so every message is handled there, where views
        // may be changed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // The mList.size() checks tell the first load from a later one. With no items yet,
                // the full-screen tip shows the state; otherwise only the spinner stops and a
                // toast appears.
                switch (msg.what) {
                    case 0:
                        if (mList.size() == 0){
                            tvTipReload.setVisibility(View.VISIBLE);
                            imageView.setBackgroundResource(R.mipmap.img_connect_error);
                            tvTipMsg.setText(getResources().getString(R.string.common_tip_error));

                        }else{
                            mSwipeRefreshLayout.setRefreshing(false);
                            ToastUtil.centralToast(getResources().getString(R.string.http_common_failure),mContext);

                        }
                        break;
                    case 1:
                        // An empty first page hides the reload link. An empty later page, such as
                        // page 3 after two full pages, only toasts that there is no more data.
                        if (mList.size() == 0){
                            tvTipReload.setVisibility(View.GONE);
                            imageView.setBackgroundResource(R.mipmap.img_nothing);
                            tvTipMsg.setText(getResources().getString(R.string.common_tip_nothing));
                        }else {
                            mSwipeRefreshLayout.setRefreshing(false);
                            ToastUtil.centralToast("没有更多数据了",mContext);
                        }

                        break;
                    case 2:

                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.notifyDataSetChanged();

                        // Swaps the tip layout for the list on the first success. Later successes
                        // leave the visibility unchanged.
                        mRelativeLayout.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);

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

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.notice_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.notice_list);

        tvTipMsg = (TextView) findViewById(R.id.common_tip_msg);
        tvTipReload = (TextView) findViewById(R.id.common_tip_reload);
        imageView = (ImageView) findViewById(R.id.common_tip_img);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.common_tip_layout);

        tvTitle.setText("系统通知");
        tvTipMsg.setText(getResources().getString(R.string.common_tip_load));

        tvBack.setOnClickListener(this);
        tvTipReload.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // Created before the adapter so both share one instance.
        mList = new ArrayList<>();

        mAdapter = new NoticeAdapter(mContext, mList);
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.new_colorPrimary, R.color.new_colorPrimary, R.color.new_colorPrimary, R.color.new_colorPrimary);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Records whether the latest scroll moved down, so reaching the end by scrolling up
            // does not trigger a load.
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个完全显示的itemPosition
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();

                    // A load starts only when scrolling has stopped, the last item is fully
                    // visible and the latest movement was downward. With 10 items, that means
                    // position 9 is fully on screen.
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        if (enable) {
                            loadData();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 判断滚动方向，如果dy>0则表示向下滑动
                if (dy > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });
    }

    private void loadData() {
        // Cleared before the request and restored in both callbacks, so the scroll listener cannot
        // start a second request while one is pending. Pull-to-refresh and the reload link do not
        // check it.
        enable = false;

        OkHttpUtils.post()
                .url("https://web.example/Usernew-myinfolist.html")
                .addParams("session_id", mUtil.getContent("session_id"))
                .addParams("p", String.valueOf(pager))
                .addParams("type", "2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        enable = true;
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        enable = true;

                        if (checkJson(response)) {
                            // Each entry must carry string fields title, add_time and content. The
                            // page is parsed only after checkJson accepts the reply.
                            JsonArray array = new JsonParser().parse(response).getAsJsonObject().get("list").getAsJsonArray();

                            if (array.size() == 0) {
                                handler.sendEmptyMessage(1);
                            } else {

                                // Page 1 replaces the list rather than appending, which is what
                                // makes a refresh show fresh data. For example, after pages 1 and
                                // 2 with 10 items each, a refresh returning 10 items leaves 10,
                                // not 30.
                                if (pager == 1) {
                                    mList.clear();
                                }

                                for (int j = 0; j < array.size(); j++) {
                                    JsonMessage jsonMessage = new JsonMessage();

                                    jsonMessage.title = array.get(j).getAsJsonObject().get("title").getAsString();
                                    jsonMessage.add_time = array.get(j).getAsJsonObject().get("add_time").getAsString();
                                    jsonMessage.content = array.get(j).getAsJsonObject().get("content").getAsString();

                                    mList.add(jsonMessage);
                                }

                                handler.sendEmptyMessage(2);
                                // Incremented after message 2 is sent. The handler only touches
                                // the adapter and views, so it never reads the page number.
                                pager++;

                            }
                        } else {
                            // A reply that checkJson rejects is handled like a network error.
                            handler.sendEmptyMessage(0);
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
            case R.id.common_tip_reload:

                tvTipMsg.setText(getResources().getString(R.string.common_tip_load));
                imageView.setBackgroundResource(R.mipmap.img_loading);
                tvTipReload.setVisibility(View.GONE);

                // Failures never change pager, so this retries the same page that failed.
                loadData();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting pager here means the next successful reply clears mList before adding items.
        pager = 1;
        loadData();
    }
}
