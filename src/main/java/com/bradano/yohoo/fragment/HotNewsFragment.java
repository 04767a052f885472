/*
 * Shows one category of news articles as a paged list with pull-to-refresh and load-more on
 * scroll. The category id arrives through the fragment arguments set by newInstance. loadData
 * posts that id together with the session id and the current page number p. The response callback
 * fills mList, advances p and posts a code to the Handler. The Handler either updates the list or,
 * when nothing has loaded yet, swaps the list for a full-screen tip panel. The enable flag is
 * false while a request is in flight, which stops the scroll listener from starting another one.
 */
package com.bradano.yohoo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bradano.yohoo.R;
import com.bradano.yohoo.adapter.HotNewsAdapter;
import com.bradano.yohoo.json.JsonHotNews;
import com.bradano.yohoo.util.SharedPreferenceUtil;
import com.bradano.yohoo.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HotNewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private Context mContext;
    private View mView;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private List<JsonHotNews> mList;

    private HotNewsAdapter mAdapter;

    /**
     * Created in onCreateView before initView and loadData; it turns callback results into view
     * changes.
     */
    private Handler mHandler;

    private TextView tvTipMsg, tvReload;
    private ImageView mImageView;
    private RelativeLayout mRelativeLayout;

    /**
     * The callback sets this from the server's info text just before posting code 3, and the
     * Handler reads it when that message is handled.
     */
    private String errorMessage;

    private String cat_id;

    /**
     * The next page to request, starting at 1. It grows only after a non-empty page and goes back
     * to 1 on refresh.
     */
    private int p = 1;
    /**
     * False while a request is pending, and set to true again as soon as either callback runs. The
     * scroll listener checks it before loading more.
     */
    private boolean enable;

    private SharedPreferenceUtil mUtils;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_hot_news, container, false);
        mContext = getActivity();
        mUtils = new SharedPreferenceUtil(mContext);

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Code 0 means the request failed, 1 means the page came back empty, 2 means rows
                // were added, and 3 means the server returned a status other than 1 with a
                // message.
                switch (msg.what) {
                    case 0:
                        // If nothing is loaded, the list is hidden and the tip panel shows a
                        // network error with a reload link. If rows are already shown, only a
                        // toast appears and the list stays.
                        if (mList.size() == 0) {
                            mRecyclerView.setVisibility(View.GONE);
                            mRelativeLayout.setVisibility(View.VISIBLE);
                            tvReload.setVisibility(View.VISIBLE);
                            tvTipMsg.setText("无法连接网络");
                            mImageView.setBackgroundResource(R.mipmap.img_connect_error);
                        } else {
                            mSwipeRefreshLayout.setRefreshing(false);
                            ToastUtil.centralToast("亲,网络不给力哦~", mContext);
                        }
                        break;
                    case 1:
                        // Empty pages split the same way. An empty list shows the nothing-here
                        // panel without a reload link, while an empty later page only toasts that
                        // there is no more data.
                        if (mList.size() == 0) {
                            mRecyclerView.setVisibility(View.GONE);
                            mRelativeLayout.setVisibility(View.VISIBLE);
                            tvReload.setVisibility(View.GONE);
                            tvTipMsg.setText("这里空空如也");
                            mImageView.setBackgroundResource(R.mipmap.img_nothing);
                        } else {
                            mSwipeRefreshLayout.setRefreshing(false);
                            ToastUtil.centralToast("没有更多数据了", mContext);
                        }
                        break;
                    case 2:
                        mSwipeRefreshLayout.setRefreshing(false);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mRelativeLayout.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        mSwipeRefreshLayout.setRefreshing(false);
                        ToastUtil.centralToast(errorMessage,mContext);
                        break;
                }
            }
        };
        initView();
        loadData();
        return mView;
    }

    /**
     * Keeps the category id in the arguments Bundle rather than in a field, so it is still there
     * when the system recreates the fragment.
     */
    public static HotNewsFragment newInstance(String cat_id) {
        HotNewsFragment newFragment = new HotNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cat_id", cat_id);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    private void initView() {
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.hot_news_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.hot_news_refresh);
        tvTipMsg = (TextView) mView.findViewById(R.id.common_tip_msg);
        tvReload = (TextView) mView.findViewById(R.id.common_tip_reload);
        mImageView = (ImageView) mView.findViewById(R.id.common_tip_img);
        mRelativeLayout = (RelativeLayout) mView.findViewById(R.id.common_tip_layout);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.new_colorPrimary, R.color.new_colorPrimary, R.color.new_colorPrimary, R.color.new_colorPrimary);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mList = new ArrayList<>();
        mAdapter = new HotNewsAdapter(mContext, mList);
        mRecyclerView.setAdapter(mAdapter);
        tvReload.setOnClickListener(this);
        // Loads the next page only when scrolling stops, the last item is fully visible, the last
        // scroll moved down and no request is pending. With 20 rows, the position check passes
        // when the last completely visible position is 19.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast && enable) {
                        loadData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward movement arms a load. An upward or zero scroll disarms it, so
                // coming to rest at the bottom after an upward scroll does not fetch.
                if (dy > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });
    }

    private void loadData() {
        // Blocks scroll-triggered loads until a callback sets this back to true.
        enable = false;
        // The loading tip matters only while the panel can be showing, which is when no rows are
        // loaded.
        if (mList.size() == 0){
            tvTipMsg.setText("玩命加载中...");
            tvReload.setVisibility(View.GONE);
            mImageView.setBackgroundResource(R.mipmap.img_loading);
        }
        // Reads the category from the arguments on each call. Without arguments, cat_id keeps its
        // earlier value, which starts as null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            cat_id = bundle.getString("cat_id");
        }
        OkHttpUtils
                .post()
                .url("http://app.example/Indexnew-news.html")
                .addParams("session_id", mUtils.getContent("session_id"))
                .addParams("cat_id", cat_id)
                .addParams("p", String.valueOf(p))
                .build()
                .execute(mCallBack);
    }


    private StringCallback mCallBack = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            enable = true;
            mHandler.sendEmptyMessage(0);
        }

        @Override
        public void onResponse(String response, int id) {
            enable = true;
            // Here status is compared as the string "1". Any other value is treated as a
            // server-side error whose info field is a message string.
            if (new JsonParser().parse(response).getAsJsonObject().get("status").getAsString().equals("1")) {
                //加载成功
                JsonArray array = new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("article_list").getAsJsonArray();
                if (array.size() == 0) {
                    // On page 1 the old rows are cleared first, so a refresh replaces the list
                    // instead of appending to it. An empty first page therefore leaves the list
                    // empty and shows the nothing-here panel.
                    if (p == 1) {
                        mList.clear();
                    }
                    mHandler.sendEmptyMessage(1);
                } else {
                    if (p == 1) {
                        mList.clear();
                    }
                    String Json = new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("article_list").getAsJsonArray().toString();
                    List<JsonHotNews> datas = new Gson().fromJson(Json, new TypeToken<List<JsonHotNews>>() {
                    }.getType());
                    mList.addAll(datas);
                    mHandler.sendEmptyMessage(2);
                    // p advances only after a non-empty page. If page 2 comes back empty, p stays
                    // 2, and the next scroll to the end asks for page 2 again.
                    p++;
                }
            } else {
                //提示信息
                errorMessage = new JsonParser().parse(response).getAsJsonObject().get("info").getAsString();
                // Code 3 stops the spinner and toasts errorMessage, leaving the list and p
                // unchanged.
                mHandler.sendEmptyMessage(3);
            }
        }
    };

    @Override
    public void onRefresh() {
        // Resets to the first page. The old rows stay visible until the page 1 response clears and
        // refills them.
        p = 1;
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The reload link reuses the current p, which is 1 whenever the list is empty and the
            // link is showing.
            case R.id.common_tip_reload:
                loadData();
                break;
        }
    }
}
