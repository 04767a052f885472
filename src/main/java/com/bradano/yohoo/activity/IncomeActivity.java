/*
 * Shows a paged list of income records together with a total amount and a rule text. loadData
 * posts the session id and the current page number, and mCallback parses the JSON reply into
 * JsonIncome rows appended to mList, which IncomeAdapter shares. The callback only posts a message
 * code, and handler then switches between the content layout and the tip layout. The enable flag
 * is cleared when a request starts and set again when it ends, so scrolling to the bottom cannot
 * start a second request while one is in flight.
 */
package com.bradano.yohoo.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.bradano.yohoo.R;
import com.bradano.yohoo.adapter.IncomeAdapter;
import com.bradano.yohoo.base.BaseActivity;
import com.bradano.yohoo.json.JsonIncome;
import com.bradano.yohoo.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class IncomeActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvTitle, tvBack, tvTipMsg, tvTipReload, tvMoney, tvRule;
    private ImageView mImageView;
    private RelativeLayout mRelativeLayout;
    private LinearLayout mLinearLayout;
    /**
     * Next page number to request; it starts at 1 and grows only after a page comes back with
     * rows, so a failed or empty request retries the same page.
     */
    private int pager = 1;
    private RecyclerView mRecyclerView;
    /**
     * The same list instance is handed to IncomeAdapter, so rows added here show up after
     * notifyDataSetChanged without passing a new list.
     */
    private List<JsonIncome> mList;
    private IncomeAdapter mAdapter;
    private Context mContext;
    /**
     * Kept from the last reply that carried total and msg, and reused by both the empty-first-page
     * case and the has-data case.
     */
    private String money, rule;
    private Handler handler;
    /**
     * Starts false, so scroll loading stays blocked until the first request has finished with
     * either an error or a response.
     */
    private boolean enable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);
        mContext = this;
        initView();
        // Receives the codes 0, 1 and 2 posted by mCallback and does all layout switching here
        // rather than in the callback.
        handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 0://网路异常
                        mLinearLayout.setVisibility(View.GONE);
                        mRelativeLayout.setVisibility(View.VISIBLE);
                        tvTipReload.setVisibility(View.VISIBLE);
                        tvTipMsg.setText(getResources().getString(R.string.common_tip_error));
                        mImageView.setBackgroundResource(R.mipmap.img_connect_error);
                        break;
                    case 1://无后续数据
                        // Only an empty first page means there is nothing at all; for example,
                        // after pages 1 and 2 have loaded, pager is 3, and an empty page 3 only
                        // shows a toast while the list stays visible.
                        if(pager == 1){
                            mLinearLayout.setVisibility(View.GONE);
                            mRelativeLayout.setVisibility(View.VISIBLE);
                            tvTipReload.setVisibility(View.GONE);
                            tvTipMsg.setText(getResources().getString(R.string.common_tip_nothing));
                            mImageView.setBackgroundResource(R.mipmap.img_nothing);
                            tvMoney.setText(money+"元");
                            tvRule.setText(rule);
                        }else{
                            ToastUtil.centralToast("没有更多数据了", mContext);
                        }
                        break;
                    case 2://有数据
                        mAdapter.notifyDataSetChanged();
                        tvMoney.setText(money+"元");
                        tvRule.setText(rule);
                        mLinearLayout.setVisibility(View.VISIBLE);
                        mRelativeLayout.setVisibility(View.GONE);
                        break;
                }
            }
        };
        loadData();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.toolbar_title);
        tvBack = (TextView) findViewById(R.id.toolbar_back);
        tvTipMsg = (TextView) findViewById(R.id.common_tip_msg);
        tvTipReload = (TextView) findViewById(R.id.common_tip_reload);
        mImageView = (ImageView) findViewById(R.id.common_tip_img);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.common_tip_layout);
        mLinearLayout = (LinearLayout) findViewById(R.id.income_content);
        mRecyclerView = (RecyclerView) findViewById(R.id.income_list);
        tvRule = (TextView) findViewById(R.id.income_rule);
        tvMoney = (TextView) findViewById(R.id.income_money);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mList = new ArrayList<>();
        mAdapter = new IncomeAdapter(mContext, mList);
        mRecyclerView.setAdapter(mAdapter);
        tvBack.setOnClickListener(this);
        tvTipReload.setOnClickListener(this);
        // Loads the next page when scrolling stops at the very end of the list, but only if the
        // last movement was downward.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Remembers the sign of the last scroll delta, because the idle event itself carries
            // no direction.
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
//                    获取最后一个完全显示的ItemPosition
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    // With 10 rows, the end is reached when the last completely visible position
                    // equals 10 - 1 = 9.
                    int totalItemCount = manager.getItemCount();

//                    判断是否滚动到底部，并且是向下滚动
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
//                        加载更多功能的代码
                        if(enable){
                            loadData();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dy>0表示向下滚动
                if (dy > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });
    }

    /**
     * Each call resets the tip area to its loading text and image before the request goes out, so
     * a reload after an error no longer shows the error image.
     */
    private void loadData(){
        enable = false;
        tvTitle.setText("赏金收入");
        tvTipMsg.setText(getResources().getString(R.string.common_tip_load));
        mImageView.setBackgroundResource(R.mipmap.img_loading);
        OkHttpUtils.post().url("https://api.example/Usernew-myforward.html")
                .addParams("session_id", mUtil.getContent("session_id"))
                .addParams("p", String.valueOf(pager))
                .build().execute(mCallback);
    }
    private StringCallback mCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            enable = true;
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onResponse(String response, int id) {
            enable = true;
            // Nothing is posted when checkJson rejects the reply, so the screen keeps its loading
            // state.
            if(checkJson(response)){
                // msg and total are optional in the reply and update rule and money only when
                // present; list is read unconditionally.
                if(new JsonParser().parse(response).getAsJsonObject().get("msg") != null){
                    rule = new JsonParser().parse(response).getAsJsonObject().get("msg").getAsString();
                }
                if(new JsonParser().parse(response).getAsJsonObject().get("total") != null){
                    money = new JsonParser().parse(response).getAsJsonObject().get("total").getAsString();
                }
                JsonArray array = new JsonParser().parse(response).getAsJsonObject().get("list").getAsJsonArray();
                if(array.size() == 0){
//                    如果p大于1，并且没数据，说明到达最低
                    handler.sendEmptyMessage(1);
                }else{
                    // Page 1 replaces any rows already shown instead of appending to them.
                    if(pager == 1){
                        mList.clear();
                    }
                    // Advances only after a non-empty page, so the next scroll asks for the
                    // following page.
                    pager++;
                    for(int i=0; i<array.size(); i++){
                        JsonIncome entity = new JsonIncome();
                        // Every row field is read with getAsString, so each of these nine keys has
                        // to be present in each list entry.
                        entity.money = array.get(i).getAsJsonObject().get("money").getAsString();
                        entity.peach = array.get(i).getAsJsonObject().get("peach").getAsString();
                        entity.article_title = array.get(i).getAsJsonObject().get("article_title").getAsString();
                        entity.adv_title = array.get(i).getAsJsonObject().get("adv_title").getAsString();
                        entity.adv_subtitle = array.get(i).getAsJsonObject().get("adv_subtitle").getAsString();
                        entity.status = array.get(i).getAsJsonObject().get("status").getAsString();
                        entity.click_num = array.get(i).getAsJsonObject().get("click_num").getAsString();
                        entity.template = array.get(i).getAsJsonObject().get("template").getAsString();
                        entity.image = array.get(i).getAsJsonObject().get("image").getAsString();
                        mList.add(entity);
                    }
                    handler.sendEmptyMessage(2);
                }

            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.common_tip_reload:
                // Bypasses the enable check and requests the same page that failed, since pager
                // was not advanced on error.
                loadData();
                break;

        }
    }
}
