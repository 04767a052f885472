/*
 * Fetches and shows one paged list of reward data, with the list kind picked by the type argument.
 * newInstance stores type and a start page, onCreateView builds a Handler and init wires the
 * views, adapter and scroll listener. loadData posts session_id, page and type, and mCallBack
 * parses the JSON reply into the shared mList, then sends the handler a code from 0 to 3 that
 * switches between the list and the tip layout. The scroll and resume paths load only when enable
 * shows no request is pending. The page resets to 1 on pull-to-refresh, or on resume when
 * DataActivity.isChange is set.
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

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.bradano.yohoo.R;
import com.bradano.yohoo.activity.DataActivity;
import com.bradano.yohoo.adapter.DataAdapter;
import com.bradano.yohoo.json.JsonData;
import com.bradano.yohoo.util.SharedPreferenceUtil;
import com.bradano.yohoo.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 数据中心公共Fragment，通过传入的type，显示不同的列表
 *
 */
public class DataFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private View view;
    private Context mContext;
    private SharedPreferenceUtil mUtils;//sp工具
    private Handler hanlder;
    /**
     * Starts false, so onResume cannot reload before the first request finishes; set false by
     * loadData and true by both callback paths.
     */
    private boolean enable;//当前请求是否完成
    private String errorMessage;//错误提示

    private RelativeLayout mRelativeLayout;
    private TextView tvTipMsg;
    private TextView tvReload;
    private ImageView mImageView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;//列表
    /**
     * Owned here and handed to DataAdapter, so the callback fills this same list and then only
     * needs notifyDataSetChanged.
     */
    private List<JsonData> mList;
    private DataAdapter mAdapter;
    /**
     * Stays "" if no arguments are set, and is compared with "1" both in init and when parsing
     * each item.
     */
    private String type = "";//根据该字段判断显示什么列表
    /**
     * Next page to request; it grows by one after each non-empty page and is reset to 1 for a full
     * reload.
     */
    private int p = 1;//请求页数

    /**
     * Stores the type and start page in the arguments bundle, which init reads back when the view
     * is created.
     */
    public static DataFragment newInstance(String type, int pager) {
        DataFragment newFragment = new DataFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putInt("pager", pager);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_data, container, false);
        mContext = getActivity();
        mUtils = new SharedPreferenceUtil(mContext);

        // Message codes: 0 network or parse failure, 1 empty page, 2 data added, 3 server error
        // text in errorMessage.
        hanlder = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0://网络不给力
                        // With nothing shown yet, the list is swapped for the full tip layout with
                        // a reload button; otherwise the list stays and only a toast appears.
                        if (mList.size() == 0) {
                            mRecyclerView.setVisibility(View.GONE);
                            mRelativeLayout.setVisibility(View.VISIBLE);
                            tvReload.setVisibility(View.VISIBLE);
                            tvTipMsg.setText("亲,网络不给力哦~");
                            mImageView.setBackgroundResource(R.mipmap.img_connect_error);
                        } else {
                            mSwipeRefreshLayout.setRefreshing(false);
                            ToastUtil.centralToast("亲,网络不给力哦~", mContext);
                        }
                        break;
                    case 1://当前没有更多数据
                        // Codes 1, 2 and 3 clear the change flag, but code 0 leaves it set, so
                        // after a failure the next onResume tries again.
                        DataActivity.isChange = false;
                        if (mList.size() == 0) {
                            mRecyclerView.setVisibility(View.GONE);
                            mRelativeLayout.setVisibility(View.VISIBLE);
                            // An empty result hides the reload button, since reloading would
                            // return the same empty page.
                            tvReload.setVisibility(View.GONE);
                            tvTipMsg.setText("这里空空如也");
                            mImageView.setBackgroundResource(R.mipmap.img_nothing);
                        } else {
                            mSwipeRefreshLayout.setRefreshing(false);
                            ToastUtil.centralToast("没有更多数据了", mContext);
                        }
                        break;
                    case 2://请求成功，更新Adapter
                        DataActivity.isChange = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mRelativeLayout.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 3://接口返回错误信息
                        DataActivity.isChange = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        ToastUtil.centralToast(errorMessage, mContext);
                        break;
                }
            }
        };
        init();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mList is null until init runs, which guards calls that come before the view exists. It
        // loads whenever the list is empty, whatever isVisibleToUser is.
        if (mList != null && mList.size() == 0) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 when the activity has flagged a change and no request is in flight.
        if (DataActivity.isChange && enable) {
            p = 1;
            mSwipeRefreshLayout.setRefreshing(true);
            loadData();
        }
    }

    private void init() {
        Bundle bundle = getArguments();
        // Without arguments, type stays "" and p keeps its default of 1.
        if (bundle != null) {
            type = bundle.getString("type");
            p = bundle.getInt("pager");
        }

        mRelativeLayout = (RelativeLayout) view.findViewById(R.id.common_tip_layout);
        tvTipMsg = (TextView) view.findViewById(R.id.common_tip_msg);
        tvReload = (TextView) view.findViewById(R.id.common_tip_reload);
        mImageView = (ImageView) view.findViewById(R.id.common_tip_img);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.data_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.data_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.new_colorPrimary, R.color.new_colorPrimary,
                R.color.new_colorPrimary, R.color.new_colorPrimary);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mList = new ArrayList<>();
        mAdapter = new DataAdapter(mContext, mList, type);
        mRecyclerView.setAdapter(mAdapter);

        tvReload.setOnClickListener(this);

        // Infinite scroll: isSlidingToLast remembers whether the last scroll moved downward.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // Loads the next page only when scrolling stops with the last item fully
                    // visible after a downward scroll; for example, with 10 items, position 9
                    // equals 10 - 1.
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

        // For type "1" the first page is fetched at once through setUserVisibleHint, since the
        // list is still empty at this point.
        if (type.equals("1")) {
            setUserVisibleHint(true);
        }
    }

    //请求数据
    private void loadData() {
        // Marks a request as pending. onClick, onRefresh and setUserVisibleHint call this method
        // without checking the flag.
        enable = false;
        // The loading tip is set only while nothing is listed; later pages load behind the visible
        // list.
        if (mList.size() == 0) {
            tvTipMsg.setText("玩命加载中...");
            tvReload.setVisibility(View.GONE);
            mImageView.setBackgroundResource(R.mipmap.img_loading);
        }
        OkHttpUtils.post()
                .url("https://app.example/Usernew-myreward.html")
                .addParams("session_id", mUtils.getContent("session_id"))
                .addParams("p", String.valueOf(p))
                .addParams("type", type)
                .build()
                .execute(mCallBack);
    }

    private StringCallback mCallBack = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            // The flag is reset before the handler message, so the user may retry right after a
            // failure.
            enable = true;
            hanlder.sendEmptyMessage(0);
        }

        @Override
        public void onResponse(String result, int id) {
            enable = true;
            try {
                // A status of "1" means success with items under "list"; any other status carries
                // its text in "info".
                if (new JsonParser().parse(result).getAsJsonObject().get("status").getAsString().equals("1")) {
                    JsonArray array = new JsonParser().parse(result).getAsJsonObject()
                            .get("list").getAsJsonArray();
                    if (array.size() == 0) {
                        // On page 1, an empty reply clears old rows, so the handler then shows the
                        // "empty" tip instead of stale data.
                        if (p == 1) {//没有数据了
                            mList.clear();
                        }
                        hanlder.sendEmptyMessage(1);
                    } else {
                        // Page 1 replaces the list; later pages append to it.
                        if (p == 1) {
                            mList.clear();
                        }
                        for (int i = 0; i < array.size(); i++) {
                            JsonData data = new JsonData();
                            data.title = array.get(i).getAsJsonObject().get("title").getAsString();
                            data.advtitle = array.get(i).getAsJsonObject().get("advtitle").getAsString();
                            // The count, reward and article fields are read only for type "1";
                            // other types fill only title and advtitle.
                            if (type.equals("1")) {
                                data.clicktotal = array.get(i).getAsJsonObject().get("clicktotal").getAsString();
                                data.forwardtotal = array.get(i).getAsJsonObject().get("forwardtotal").getAsString();
                                data.moneypeople = array.get(i).getAsJsonObject().get("moneypeople").getAsString();
                                data.rewardtotal = array.get(i).getAsJsonObject().get("rewardtotal").getAsString();
                                data.article_id = array.get(i).getAsJsonObject().get("article_id").getAsString();
                                data.article_url = array.get(i).getAsJsonObject().get("article_url").getAsString();
                            }
                            mList.add(data);
                        }
                        hanlder.sendEmptyMessage(2);
                        // Advanced only after a non-empty page, so an empty reply requests the
                        // same page next time.
                        p++;
                    }
                } else {
                    errorMessage = new JsonParser().parse(result).getAsJsonObject().get("info").getAsString();
                    hanlder.sendEmptyMessage(3);
                }
            } catch (Exception e) {//返回内容无法解析
                hanlder.sendEmptyMessage(0);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The retry button in the error tip loads the current page p again.
            case R.id.common_tip_reload://错误界面的重新加载
                loadData();
                break;
        }
    }

    //刷新数据
    @Override
    public void onRefresh() {
        // Pull-to-refresh starts from page 1, so the response clears and refills the list.
        p = 1;
        loadData();
    }
}
