/*
 * Builds the home tab: a swipe-to-refresh screen with an auto-scrolling banner, a row of shortcut
 * buttons and a list of hot news items. onCreateView creates a Handler, binds the views in
 * initView and then calls loadData, which starts two independent GET requests. Their callbacks
 * only parse JSON and post message codes to the Handler, which does the view work: code 2 builds
 * the banner from the stored bannerJson, code 1 refreshes the news list and code 0 shows a failure
 * toast. A pull-to-refresh clears the list and repeats the same two requests.
 */
package com.bradano.yohoo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bradano.yohoo.R;
import com.bradano.yohoo.activity.HotNewsActivity;
import com.bradano.yohoo.activity.InviteActivity;
import com.bradano.yohoo.activity.LoginRegisterActivity;
import com.bradano.yohoo.activity.MainActivity;
import com.bradano.yohoo.activity.SignActivity;
import com.bradano.yohoo.adapter.Home_AutoPagerAdapter;
import com.bradano.yohoo.adapter.HotNewsAdapter;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.json.JsonHotNews;
import com.bradano.yohoo.json.banner;
import com.bradano.yohoo.util.SharedPreferenceUtil;
import com.bradano.yohoo.util.ToastUtil;
import com.bradano.yohoo.widget.AutoScrollViewPager;
import com.bradano.yohoo.widget.CirclePageIndicator;
import com.bradano.yohoo.widget.FullyLinearLayoutManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HomeNewFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private Context mContext;
    private View mView;
    private RelativeLayout banner_layout;
    private AutoScrollViewPager mAutoScrollViewPager;
    private CirclePageIndicator mCirclePageIndicator;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private LinearLayout llSpread, llMakeMoney;
    private TextView tvMore, tvTry, tvInvite, tvNew;

    /**
     * Receives the message codes posted by both request callbacks. It is created in onCreateView,
     * before loadData runs, so it exists by the time any callback posts.
     */
    private Handler mHandler;

    /**
     * The adapter reads this same list instance. Items added by the callback appear only after
     * notifyDataSetChanged runs for message 1.
     */
    private List<JsonHotNews> news_list;
    private HotNewsAdapter mAdapter;

    private Home_AutoPagerAdapter bannerAdapter;

    /**
     * Holds the raw banner array from BannerCallBack until message 2 hands it to init_banner.
     */
    private String bannerJson;

    private SharedPreferenceUtil mUtils;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home_new, container, false);
        mContext = getActivity();
        mUtils = new SharedPreferenceUtil(mContext);
        // Code 0 means a request failed or a news response had a status other than 1. Code 1 means
        // the news list changed, and code 2 means banner JSON is ready. Codes 0 and 1 stop the
        // refresh spinner started in initView; code 2 leaves it as it is.
        mHandler = new Handler() {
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
                        init_banner(bannerJson);
                        break;
                }
            }
        };

        // initView must run before loadData because the callbacks write to news_list and the
        // handled messages use mAdapter and the views that initView assigns.
        initView();
        loadData();

        return mView;
    }

    private void initView() {
        banner_layout = (RelativeLayout) mView.findViewById(R.id.fragment_home_banner);
        llSpread = (LinearLayout) mView.findViewById(R.id.fragment_home_spread);
        llMakeMoney = (LinearLayout) mView.findViewById(R.id.fragment_home_money);
        tvMore = (TextView) mView.findViewById(R.id.fragment_home_more);
        tvTry = (TextView) mView.findViewById(R.id.fragment_home_try);
        tvInvite = (TextView) mView.findViewById(R.id.fragment_home_invite);
        tvNew = (TextView) mView.findViewById(R.id.fragment_home_new);
        mAutoScrollViewPager = (AutoScrollViewPager) mView.findViewById(R.id.fragment_home_viewpager);
        mCirclePageIndicator = (CirclePageIndicator) mView.findViewById(R.id.fragment_home_indicator);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.fragment_home_list);
        mRecyclerView.setLayoutManager(new FullyLinearLayoutManager(mContext));
        // With nested scrolling off, the list does not hand its drag gestures to a
        // nested-scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.fragment_home_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.new_colorPrimary, R.color.new_colorPrimary, R.color.new_colorPrimary, R.color.new_colorPrimary);
        // The spinner shows from the start, and the first message 0 or 1 turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
        news_list = new ArrayList<>();
        // The adapter keeps this list instance. Later code only clears it and appends to it, never
        // replaces it, so the adapter and the fragment always see the same rows.
        mAdapter = new HotNewsAdapter(mContext, news_list);
        mRecyclerView.setAdapter(mAdapter);
        llSpread.setOnClickListener(this);
        llMakeMoney.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        tvTry.setOnClickListener(this);
        tvInvite.setOnClickListener(this);
        tvNew.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }


    /**
     * Starts both requests at once. Their responses can arrive in either order because each
     * callback posts its own message code.
     */
    private void loadData() {
        OkHttpUtils
                .get()
                .url("http://app.example/Indexnew-banner.html")
                .build()
                .execute(BannerCallBack);
        OkHttpUtils
                .get()
                .url("http://app.example/Indexnew-indexnews.html")
                .build()
                .execute(HotCallBack);
    }


    private StringCallback HotCallBack = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            mHandler.sendEmptyMessage(0);
        }

        @Override
        public void onResponse(String response, int id) {
            // Only a numeric status of 1 counts as success. Any other value posts code 0 and
            // leaves the list as it was.
            if (new JsonParser().parse(response).getAsJsonObject().get("status").getAsInt() == 1) {
                String Json = new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonArray().toString();
                List<JsonHotNews> datas = new Gson().fromJson(Json, new TypeToken<List<JsonHotNews>>() {
                }.getType());
                // An empty or null info array still posts code 1, which just stops the spinner and
                // adds no rows.
                if (datas != null && datas.size() > 0) {
                    // This appends to the list rather than replacing it. onRefresh is what empties
                    // the list before a reload.
                    news_list.addAll(datas);
                }
                mHandler.sendEmptyMessage(1);
            } else {
                mHandler.sendEmptyMessage(0);
            }
        }
    };

    private StringCallback BannerCallBack = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            mHandler.sendEmptyMessage(0);
        }

        @Override
        public void onResponse(String response, int id) {
            // On a status other than 1 nothing is posted. The banner keeps its previous adapter
            // and no toast is shown.
            if (new JsonParser().parse(response).getAsJsonObject().get("status").getAsInt() == 1) {
                bannerJson = new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonArray().toString();
                mHandler.sendEmptyMessage(2);
            }
        }
    };


    /**
     * Builds a new pager adapter from the JSON on each call, so each successful banner response
     * replaces the previous pages.
     */
    private void init_banner(String Json) {
        List<banner> datas = new Gson().fromJson(Json, new TypeToken<List<banner>>() {
        }.getType());
        bannerAdapter = new Home_AutoPagerAdapter(getActivity(), datas);
        mAutoScrollViewPager.setAdapter(bannerAdapter);
        mAutoScrollViewPager.requestFocus();
        mAutoScrollViewPager.setFocusable(true);
        mAutoScrollViewPager.setFocusableInTouchMode(true);
        // Pages advance every 5000 ms, and with cycling on they wrap from the last page back to
        // the first.
        mAutoScrollViewPager.setInterval(5000);
        mAutoScrollViewPager.startAutoScroll();
        mAutoScrollViewPager.setCycle(true);
        mCirclePageIndicator.setViewPager(mAutoScrollViewPager);
        // A single banner has nothing to page between, so the indicator dots are hidden. They stay
        // visible for two or more pages.
        if (datas.size() == 1) {
            mCirclePageIndicator.setVisibility(View.GONE);
        }
        // This cast requires the banner layout's parent to be a LinearLayout.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) banner_layout
                .getLayoutParams();
        // The height scales with screen width by 130/480 and then by 1.5, and adding 0.5 rounds to
        // the nearest pixel on the int cast. For a width of 480: 480*130/480 = 130, times 1.5 =
        // 195, plus 0.5 = 195.5, which casts to 195.
        linearParams.height = (int) (BaseApplication.getScreenWidth() * 130 / 480 * 1.5 + 0.5);
        banner_layout.setLayoutParams(linearParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // These two shortcuts hand off to the host activity. The fragment must be attached to
            // a MainActivity or the cast throws ClassCastException.
            case R.id.fragment_home_spread:
                ((MainActivity) mContext).showChose(1);
                break;
            case R.id.fragment_home_money:
                ((MainActivity) mContext).showChose(2);
                break;
            case R.id.fragment_home_try:
                // Signed-in state comes from the stored islogin flag. A signed-out user is sent to
                // the login/register screen instead of the target screen.
                if (!mUtils.getLogin("islogin")) {
                    Intent intent = new Intent(mContext, LoginRegisterActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, SignActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.fragment_home_invite:
                if (!mUtils.getLogin("islogin")) {
                    Intent intent = new Intent(mContext, LoginRegisterActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, InviteActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.fragment_home_new:
                ToastUtil.centralToast("暂不支持,敬请期待", mContext);
                break;
            // The more link opens the full hot news screen without any login check.
            case R.id.fragment_home_more:
                Intent intent = new Intent(mContext, HotNewsActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Clears the stored banner JSON and the list, then tells the adapter at once so the old
        // rows disappear before the new requests answer.
        bannerJson = "";
        news_list.clear();
        mAdapter.notifyDataSetChanged();
        loadData();
    }
}
