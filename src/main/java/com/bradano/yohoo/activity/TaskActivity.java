/*
 * Lists exclusive task messages in a paged RecyclerView with pull-to-refresh. loadData posts the
 * session id, the page number in pager and a fixed type value. It turns each entry of the
 * response's list array into a JsonMessage appended to mList, then reports through handler
 * messages 0 (error), 1 (empty page) and 2 (new data). Paging state lives in pager and enable:
 * onRefresh resets pager to 1, the scroll listener asks for the next page at the bottom, and
 * enable stops a second scroll-triggered request while one is pending. A tip layout covers the
 * list until the first page arrives.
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
import com.bradano.yohoo.adapter.TaskAdapter;
import com.bradano.yohoo.base.BaseActivity;
import com.bradano.yohoo.json.JsonMessage;
import com.bradano.yohoo.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 功能:专属任务
 */
public class TaskActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private Context mContext;
    private TextView tvBack;
    private TextView tvTitle;
    //数据加载相关
    //下拉刷新控件
    private SwipeRefreshLayout mSwipeRefreshLayout;
    //RecyclerView
    private RecyclerView mRecyclerView;
    //列表数据源
    private List<JsonMessage> mList;
    //列表适配器
    private TaskAdapter mAdapter;
    //标记页数
    private int pager = 1;
    //标记是否可以加载网络数据
    private boolean enable;
    //提示视图
    private TextView tvTipMsg;
    /**
     * tvTipReload, imageView and mRelativeLayout make up the tip shown in place of the list while
     * it is empty; handler message 2 hides it.
     */
    private TextView tvTipReload;
    private ImageView imageView;
    private RelativeLayout mRelativeLayout;
    //handler
    private Handler handler;

    /**
     * The handler is built before initView and loadData so that responses arriving from the first
     * request have somewhere to go.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        mContext = this;
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    //加载错误
                    case 0:
                        // With nothing loaded yet, the error goes into the tip layout with a
                        // reload link. Once items are shown the list stays, and only a toast
                        // reports the failure.
                        if (mList.size() == 0) {
                            tvTipReload.setVisibility(View.VISIBLE);
                            imageView.setBackgroundResource(R.mipmap.img_connect_error);
                            tvTipMsg.setText(getResources().getString(R.string.common_tip_error));
                        } else {
                            mSwipeRefreshLayout.setRefreshing(false);
                            ToastUtil.centralToast(getResources().getString(R.string.http_common_failure), mContext);
                        }
                        break;
                    //没有更多数据
                    case 1:
                        // An empty first page shows the nothing-here tip without a reload link. On
                        // a later page it marks the end: after two full pages, scrolling down
                        // requests page 3, which comes back empty and produces the toast.
                        if (mList.size() == 0) {
                            tvTipReload.setVisibility(View.GONE);
                            imageView.setBackgroundResource(R.mipmap.img_nothing);
                            tvTipMsg.setText(getResources().getString(R.string.common_tip_nothing));
                        } else {
                            mSwipeRefreshLayout.setRefreshing(false);
                            ToastUtil.centralToast("没有更多数据了", mContext);
                        }
                        break;
                    //数据加载成功，更新适配器
                    case 2:
                        // The adapter holds mList itself, so notifying it is enough to show
                        // appended or replaced items.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.notifyDataSetChanged();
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
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.task_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.task_list);
        tvTipMsg = (TextView) findViewById(R.id.common_tip_msg);
        tvTipReload = (TextView) findViewById(R.id.common_tip_reload);
        imageView = (ImageView) findViewById(R.id.common_tip_img);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.common_tip_layout);
        tvTitle.setText("专属任务");
        tvTipMsg.setText(getResources().getString(R.string.common_tip_load));
        tvBack.setOnClickListener(this);
        tvTipReload.setOnClickListener(this);
        //为下拉刷新控件设置事件监听器
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // mList is handed to the adapter by reference and is afterwards only cleared and appended,
        // never reassigned, so the adapter and the callbacks share one list.
        mList = new ArrayList<>();
        mAdapter = new TaskAdapter(mContext, mList);
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.new_colorPrimary, R.color.new_colorPrimary, R.color.new_colorPrimary, R.color.new_colorPrimary);
        //滑到底部时加载下一页
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //标记是否正在向下滑动
            boolean isSlidingToLast = false;

            // Loads the next page only when scrolling has stopped and the last adapter position is
            // completely visible. The last movement must also have been downward, and enable must
            // show that no request is pending. Example: with 10 items, position 9 fully on screen
            // after a downward scroll requests the page held in pager.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast && enable == true) {
                        loadData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is the latest scroll delta: positive means later items are coming into view,
                // and a zero or upward delta clears the flag.
                if (dy > 0) {
                    //大于0表示正在向下滚动
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });

    }

    /**
     * 加载专属任务列表数据
     */
    private void loadData() {
        // enable is cleared before the request and set again in both callbacks, so each finished
        // request reopens scroll loading whatever its outcome.
        enable = false;
        //加载数据
        OkHttpUtils.post()
                .url("https://api.example/Usernew-myinfolist.html")
                .addParams("session_id", mUtil.getContent("session_id"))
                .addParams("p", String.valueOf(pager))
                .addParams("type", "4")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        enable = true;
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        enable = true;
                        if (checkJson(response)) {
                            // Each entry in the list array must carry title, add_time, subtitle,
                            // image and template as strings.
                            JsonArray array = new JsonParser().parse(response).getAsJsonObject().get("list").getAsJsonArray();
                            if (array.size() == 0) {
                                handler.sendEmptyMessage(1);
                            } else {
                                // A pager still at 1 means a first load or a refresh, so old items
                                // are dropped only once replacements have arrived; an empty
                                // refresh result keeps the old items.
                                if (pager == 1) {
                                    mList.clear();
                                }
                                for (int i = 0; i < array.size(); i++) {
                                    JsonMessage message = new JsonMessage();
                                    message.title = array.get(i).getAsJsonObject().get("title").getAsString();
                                    message.add_time = array.get(i).getAsJsonObject().get("add_time").getAsString();
                                    message.subtitle = array.get(i).getAsJsonObject().get("subtitle").getAsString();
                                    message.image = array.get(i).getAsJsonObject().get("image").getAsString();
                                    message.template = array.get(i).getAsJsonObject().get("template").getAsString();
                                    mList.add(message);
                                }
                                // pager advances only after a non-empty page, so a failed or empty
                                // request retries the same page next time. Example: after pages 1
                                // and 2 pager is 3; a refresh sets it to 1, and the next success
                                // clears mList and leaves pager at 2.
                                handler.sendEmptyMessage(2);
                                //页数+1
                                pager += 1;

                            }

                        } else {
                            // A response rejected by checkJson is reported the same way as a
                            // network error.
                            handler.sendEmptyMessage(0);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            // Reload puts the tip back to its loading look and repeats the request with the
            // current pager value.
            case R.id.common_tip_reload:
                tvTipMsg.setText(getResources().getString(R.string.common_tip_load));
                imageView.setBackgroundResource(R.mipmap.img_loading);
                tvTipReload.setVisibility(View.GONE);
                loadData();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting pager before loading makes the next successful response replace mList instead
        // of appending to it.
        pager = 1;
        loadData();
    }
}
