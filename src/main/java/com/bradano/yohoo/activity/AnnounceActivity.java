/*
 * Shows a paged list of announcements fetched by a POST request, with pull-to-refresh, loading of
 * the next page when the list is scrolled to the bottom, and a tip layout for the loading, error
 * and empty states. loadData parses each response into mList, the list the adapter reads, then
 * posts a message code to handler, which updates the views. pager holds the next page to request
 * and only advances after a page with items arrives. onRefresh resets it to 1, so the next page
 * that arrives with items replaces the list instead of extending it. enable is cleared while a
 * request is pending, and the scroll listener only starts a load when it is set.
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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bradano.yohoo.R;
import com.bradano.yohoo.adapter.AnnounceAdapter;
import com.bradano.yohoo.base.BaseActivity;
import com.bradano.yohoo.json.JsonMessage;
import com.bradano.yohoo.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AnnounceActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    //列表刷新控件
    private SwipeRefreshLayout mSwipeRefreshLayout;
    //列表
    private RecyclerView mRecyclerView;
    //列表适配器
    private AnnounceAdapter mAdapter;
    //公告列表
    private List<JsonMessage> mList;
    //返回按钮
    private TextView tvBack;
    //标题
    private TextView tvTitle;
    //提示布局
    private RelativeLayout mRelativeLayout;
    //刷新按钮
    private TextView tvTipReload;
    //提示文字
    private TextView tvTipMsg;
    //图片信息
    private ImageView imageView;
    //当前页码
    private int pager = 1;
    /**
     * Set false when a request starts and true in both callbacks. Only the scroll listener checks
     * it; refresh and reload call loadData directly.
     */
    private boolean enable;
    private Context mContext;
    /**
     * Callbacks report results as message codes 0, 1 or 2, and view changes happen in
     * handleMessage. It is built in onCreate, so it binds to that thread's looper.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announce);
        mContext = this;
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Code 0 means the request failed, 1 means an empty page came back, and 2 means
                // items were added. With nothing listed, the tip layout shows the state. Otherwise
                // the spinner stops and a toast is shown.
                switch (msg.what) {
                    case 0:
                        // For example, if the first load fails, the list is empty, so the error
                        // image appears with a reload button. If a later refresh fails while items
                        // are listed, only a toast appears.
                        if (mList.size() == 0) {
                            tvTipReload.setVisibility(View.VISIBLE);
                            imageView.setBackgroundResource(R.mipmap.img_connect_error);
                            tvTipMsg.setText(getResources().getString(R.string.common_tip_error));
                        } else {
                            mSwipeRefreshLayout.setRefreshing(false);
                            ToastUtil.centralToast(getResources().getString(R.string.http_common_failure), mContext);
                        }
                        break;
                    case 1:
                        // An empty first page shows the "nothing" image with the reload button
                        // hidden. An empty later page just says there is no more data.
                        if (mList.size() == 0) {
                            tvTipReload.setVisibility(View.GONE);
                            imageView.setBackgroundResource(R.mipmap.img_nothing);
                            tvTipMsg.setText(getResources().getString(R.string.common_tip_nothing));
                        } else {
                            mSwipeRefreshLayout.setRefreshing(false);
                            ToastUtil.centralToast("没有更多数据了", mContext);
                        }
                        break;
                    // The tip layout is hidden and the list is revealed only once some items have
                    // arrived.
                    case 2:
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.notifyDataSetChanged();
                        mRelativeLayout.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };
        // initView must run first, because the response handling uses mList, mAdapter and the
        // views it creates.
        initView();
        loadData();
    }

    /**
     * 实例化控件
     */
    private void initView() {
        tvBack = (TextView) findViewById(R.id.toolbar_back);
        tvTitle = (TextView) findViewById(R.id.toolbar_title);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.announce_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.announce_list);
        tvTipMsg = (TextView) findViewById(R.id.common_tip_msg);
        tvTipReload = (TextView) findViewById(R.id.common_tip_reload);
        imageView = (ImageView) findViewById(R.id.common_tip_img);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.common_tip_layout);
        tvTitle.setText("公告");
        tvTipMsg.setText(getResources().getString(R.string.common_tip_load));
        tvBack.setOnClickListener(this);
        tvTipReload.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds this same instance, so loadData changes it in place and
        // notifyDataSetChanged makes the changes visible. Assigning a new list here would leave
        // the adapter on the old one.
        mList = new ArrayList<>();
        mAdapter = new AnnounceAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.new_colorPrimary, R.color.new_colorPrimary,
                R.color.new_colorPrimary, R.color.new_colorPrimary);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //用来标记是否正在向最后一个滑动，既是否向右滑动或向下滑动
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个完全显示的itemPosition
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int itemCount = manager.getItemCount();
                    // 判断是否滚动到底部
                    if (lastVisibleItem == (itemCount - 1) && isSlidingToLast) {
                        //加载更多功能的代码
                        if (enable) {
                            loadData();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dx>0则表示右滑，dx<0表示左滑，dy>0则表示下滑，dy<0表示上滑
                if (dy > 0) {
                    //大于0表示，正在向下滚动
                    isSlidingToLast = true;
                } else {
                    //小于等于0表示停止或向上滚动
                    isSlidingToLast = false;
                }
            }
        });
    }


    /**
     * 访问数据
     */
    private void loadData() {
        enable = false;
        OkHttpUtils
                .post()
                .url("http://api.example/Usernew-myinfolist.html")
                .addParams("session_id", mUtil.getContent("session_id"))
                .addParams("p", String.valueOf(pager))
                .addParams("type", "1")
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
                        // The response is parsed, and a message sent, only when checkJson accepts
                        // it.
                        if (checkJson(response)) {
                            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                            JsonArray array = jsonObject.get("list").getAsJsonArray();
                            // An empty page sends code 1 and leaves pager unchanged.
                            if (array.size() == 0) {
                                handler.sendEmptyMessage(1);
                            } else {
                                // When pager is 1 (the first load, a refresh or a reload), the old
                                // items are dropped so the page replaces the list rather than
                                // extending it.
                                if (pager == 1) {
                                    mList.clear();
                                }
                                for (int i = 0; i < array.size(); i++) {
                                    JsonMessage jsonMessage = new JsonMessage();
                                    // Each array element must carry string fields title, add_time
                                    // and content.
                                    jsonMessage.title = array.get(i).getAsJsonObject().get("title").getAsString();
                                    jsonMessage.add_time = array.get(i).getAsJsonObject().get("add_time").getAsString();
                                    jsonMessage.content = array.get(i).getAsJsonObject().get("content").getAsString();
                                    mList.add(jsonMessage);
                                }
                                handler.sendEmptyMessage(2);
                                // pager only advances after a page with items, so a failed or
                                // empty page is asked for again with the same number.
                                pager++;
                            }
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回按钮
            case R.id.toolbar_back:
                finish();
                break;
            //重新加载按钮
            case R.id.common_tip_reload:
                // The tip goes back to its loading look before fetching. An empty list means no
                // page with items has arrived yet, so pager is still 1 here.
                tvTipMsg.setText(getResources().getString(R.string.common_tip_load));
                imageView.setBackgroundResource(R.mipmap.img_loading);
                tvTipReload.setVisibility(View.GONE);
                loadData();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // This restarts from the first page. The response clears the list before adding items,
        // which keeps a refresh from repeating items.
        pager = 1;
        loadData();
    }
}
