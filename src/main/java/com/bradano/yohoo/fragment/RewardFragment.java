/*
 * Shows a paged list of reward items fetched with the stored session_id, with pull-to-refresh and
 * loading of the next page when the list is scrolled to its end. The page number and the enable
 * flag are shared between the scroll listener, onRefresh and the response callback. The callback
 * fills mList and posts a message code to the Handler, which stops the spinner and refreshes the
 * adapter or shows a toast. The first load is started from onHiddenChanged, not onCreateView. App
 * bar offset changes switch pull-to-refresh, the collapsed title and the status bar colour.
 */
package com.bradano.yohoo.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bradano.yohoo.R;
import com.bradano.yohoo.adapter.RewardNewAdapter;
import com.bradano.yohoo.json.JsonReward;
import com.bradano.yohoo.util.SharedPreferenceUtil;
import com.bradano.yohoo.util.ToastUtil;
import com.bradano.yohoo.view.DialogRewardRule;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RewardFragment extends Fragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, AppBarLayout.OnOffsetChangedListener {

    private View mView;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private RewardNewAdapter mAdapter;
    private List<JsonReward> mList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AppBarLayout mAppBarLayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private ImageView imageView;
    private SharedPreferenceUtil mUtil;
    private Handler hanlder;
    /**
     * False while a request is in flight and set true by both callback paths. It starts false, so
     * scrolling to the end cannot load anything before the first response arrives.
     */
    private boolean enable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_reward, container, false);
        mContext = getActivity();
        mUtil = new SharedPreferenceUtil(mContext);
        // Every code stops the spinner: 0 means a network error or a status other than "1", 1
        // means items were added, and 2 means an empty page.
        hanlder = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        mSwipeRefreshLayout.setRefreshing(false);
                        ToastUtil.centralToast(mContext.getResources().getString(R.string.http_common_failure), mContext);
                        break;
                    case 1:
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        mSwipeRefreshLayout.setRefreshing(false);
                        ToastUtil.centralToast(mContext.getResources().getString(R.string.common_no_more), mContext);
                        break;
                }
            }
        };
        initView();
        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only this call starts the first load, when the fragment is shown with an empty list; an
        // earlier empty page therefore causes a retry each time it is shown again.
        if (!hidden && mList.size() == 0) {
            loadData();
        }
    }

    private void initView() {
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.reward_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.reward_refresh);
        mAppBarLayout = (AppBarLayout) mView.findViewById(R.id.reward_appbar);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) mView.findViewById(R.id.reward_toolbar_layout);
        imageView = (ImageView) mView.findViewById(R.id.reward_question);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mList = new ArrayList<>();
        mAdapter = new RewardNewAdapter(mContext, mList);
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.new_colorPrimary, R.color.new_colorPrimary,
                R.color.new_colorPrimary, R.color.new_colorPrimary);
        // The spinner is started here and is stopped by whichever Handler message the first
        // response produces.
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        imageView.setOnClickListener(this);
        mAppBarLayout.addOnOffsetChangedListener(this);
        mCollapsingToolbarLayout.setTitle(getResources().getString(R.string.fragment_reward_title));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Records the direction of the latest scroll event: true only when the last dy was
            // positive, meaning the list moved toward its end.
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // Loads only once scrolling has stopped; for example, with 20 items, index 19
                    // fully visible and the last movement downward, the next page is requested.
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
                if (dy > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });
    }

    /**
     * Next page to request. It only advances after a non-empty page, so with pages 1 and 2 loaded
     * it is 3, and onRefresh sets it back to 1.
     */
    private int pager = 1;

    private void loadData() {
        // Blocks scroll-triggered loads until this request's callback re-enables them.
        enable = false;
        OkHttpUtils.get().url("https://app.example/Indexnew-reward.html")
                .addParams("p", String.valueOf(pager))
                .addParams("session_id", mUtil.getContent("session_id"))
                .build().execute(mCallBack);
    }

    private StringCallback mCallBack = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int i) {
            enable = true;
            hanlder.sendEmptyMessage(0);
        }

        @Override
        public void onResponse(String result, int i) {
            enable = true;
            // Only status "1" is parsed; any other status is reported like a network failure.
            if (new JsonParser().parse(result).getAsJsonObject().get("status").getAsString().equals("1")) {
                String json = new JsonParser().parse(result).
                        getAsJsonObject().get("info").getAsJsonObject().get("article_list").
                        getAsJsonArray().toString();
                List<JsonReward> datas = new Gson().fromJson(json, new TypeToken<List<JsonReward>>() {
                }.getType());
                if (datas != null && datas.size() > 0) {
                    // Page 1 replaces the contents of mList, the list passed to the adapter, so a
                    // refresh does not append duplicates.
                    if (pager == 1) {
                        mList.clear();
                    }
                    mList.addAll(datas);
                    pager += 1;
                    hanlder.sendEmptyMessage(1);
                } else {
                    // On an empty page pager stays unchanged, so the next scroll to the end asks
                    // for the same page again.
                    hanlder.sendEmptyMessage(2);
                }
            } else {
                hanlder.sendEmptyMessage(0);
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reward_question:
                DialogRewardRule dialog = new DialogRewardRule(mContext);
                dialog.show();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The next response is treated as page 1, which clears the old items before new ones are
        // added.
        pager = 1;
        loadData();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // Offset 0 means fully expanded, and only then is pull-to-refresh enabled; a fully
        // collapsed bar (e.g. offset -300 with a range of 300) shows the collapsed title, and any
        // partial offset disables both.
        if (verticalOffset == 0) {
            mSwipeRefreshLayout.setEnabled(true);
            mCollapsingToolbarLayout.setTitleEnabled(false);
            // Window.setStatusBarColor exists only from API 21, hence the version check in each
            // branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                getActivity().getWindow().setStatusBarColor(Color.parseColor("#00C3E1"));
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            mSwipeRefreshLayout.setEnabled(false);
            mCollapsingToolbarLayout.setTitleEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                getActivity().getWindow().setStatusBarColor(Color.parseColor("#FE825F"));
        } else {
            mCollapsingToolbarLayout.setTitleEnabled(false);
            mSwipeRefreshLayout.setEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                getActivity().getWindow().setStatusBarColor(Color.parseColor("#00C3E1"));
        }
    }
}
