/*
 * Shows a paged list of account records of one of three kinds, chosen by the integer extra
 * "money_or_peach". The value 1, 2 or 3 sets the toolbar title, the adapter mode, the type sent to
 * the server and the JSON fields read for each item. loadData posts the session id, type and page
 * number, and the shared callback fills mList. The callback reports the outcome to the handler as
 * message 0 (failure), 1 (new items) or 2 (empty page). The handler then either shows the list and
 * refreshes the adapter or fills in the tip layout. Scrolling down to the last item, or tapping
 * reload, requests the current page.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.bradano.yohoo.R;
import com.bradano.yohoo.adapter.RecordAdapter;
import com.bradano.yohoo.base.BaseActivity;
import com.bradano.yohoo.json.JsonRecord;
import com.bradano.yohoo.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RecordActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvBack;
    private TextView tvTitle;
    private RecyclerView mRecyclerView;
    private List<JsonRecord> mList;
    private RecordAdapter mAdapter;
    private Context mContext;
    private Handler handler;
    /**
     * Record kind taken from the intent extra; it also decides which JSON keys the callback reads.
     */
    private int flag;
    private RelativeLayout mRelativeLayout;
    private TextView tvMsg;
    private TextView tvReload;
    private ImageView imageView;
    /**
     * False while a request is in flight, so scroll-triggered loads cannot overlap.
     */
    private boolean enable;
    /**
     * Next page number to request; it starts at 1 and grows only after a non-empty page.
     */
    private int pager = 1;
    /**
     * Server-side kind sent as the "type" parameter; it mirrors flag as a string.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        mContext = this;
        // The handler is created on the main thread, so the view updates below run on its looper
        // whatever thread sends the message.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // On failure with nothing loaded, the tip layout shows the error image and
                    // reload link; once rows exist, only a toast appears and the list stays
                    // visible.
                    case 0:
                        if (mList.size() == 0) {
                            imageView.setBackgroundResource(R.mipmap.img_connect_error);
                            tvReload.setVisibility(View.VISIBLE);
                            tvMsg.setText(getResources().getString(R.string.common_tip_error));
                        } else {
                            ToastUtil.centralToast(getResources().getString(R.string.http_common_failure), mContext);
                        }
                        break;
                    // New rows are already in mList, so the list is swapped in for the tip layout
                    // and the adapter is refreshed.
                    case 1:
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mRelativeLayout.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                        break;
                    // On an empty page, a list that is still empty shows the nothing image without
                    // reload; otherwise it is the end of the data, for example page 3 returning []
                    // after 20 rows, and only a toast appears.
                    case 2:
                        if (mList.size() == 0) {
                            imageView.setBackgroundResource(R.mipmap.img_nothing);
                            tvReload.setVisibility(View.GONE);
                            tvMsg.setText(getResources().getString(R.string.common_tip_nothing));
                        } else {
                            ToastUtil.centralToast("没有更多数据了", mContext);
                        }
                        break;
                }
            }
        };
        // initView must run first, because loadData reads type and the callback fills the mList
        // and adapter it creates.
        initView();
        loadData();
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.toolbar_back);
        tvTitle = (TextView) findViewById(R.id.toolbar_title);
        tvMsg = (TextView) findViewById(R.id.common_tip_msg);
        tvReload = (TextView) findViewById(R.id.common_tip_reload);
        imageView = (ImageView) findViewById(R.id.common_tip_img);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.common_tip_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.record_list);
        mList = new ArrayList<>();
        // Requires the extras bundle; any value other than 1, 2 or 3 leaves mAdapter and type
        // null.
        flag = getIntent().getExtras().getInt("money_or_peach");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        tvBack.setOnClickListener(this);
        if (flag == 2) {
            mAdapter = new RecordAdapter(mContext, mList, 2);
            mRecyclerView.setAdapter(mAdapter);
            tvTitle.setText("桃子明细");
            type = "2";
        } else if (flag == 1) {
            mAdapter = new RecordAdapter(mContext, mList, 1);
            mRecyclerView.setAdapter(mAdapter);
            tvTitle.setText("收支明细");
            type = "1";
        } else if (flag == 3) {
            mAdapter = new RecordAdapter(mContext, mList, 3);
            mRecyclerView.setAdapter(mAdapter);
            tvTitle.setText("成功邀请");
            type = "3";
        }
        // This text stays in the tip layout until the first response arrives.
        tvMsg.setText("玩命加载中...");
        tvReload.setOnClickListener(this);
        // load the next page when the list is scrolled up to its last item
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Records whether the latest scroll moved toward the end (dy > 0).
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // Loads only when scrolling has stopped with the last item fully visible after
                    // a downward drag, and no request is pending.
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        if (enable)
                            loadData();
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

    private void loadData() {
        // Cleared here and set again in both callback paths.
        enable = false;
        OkHttpUtils.post().url("http://app.example/usernew-mystatement")
                .addParams("session_id", mUtil.getContent("session_id"))
                .addParams("type", type)
                .addParams("p", String.valueOf(pager))
                .build().execute(mCallback);
    }

    private StringCallback mCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int i) {
            enable = true;
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onResponse(String result, int j) {
            enable = true;
            // Only a response accepted by checkJson is parsed; otherwise no message is sent and
            // the screen stays as it was.
            if (checkJson(result)) {
                // Expects a top-level object whose "list" member is an array.
                JsonArray array = new JsonParser().parse(result).getAsJsonObject().get("list").getAsJsonArray();
                if (array.size() > 0) {
                    // Only the first page replaces existing rows; later pages append.
                    if (pager == 1)
                        mList.clear();
                    for (int i = 0; i < array.size(); i++) {
                        JsonRecord record = new JsonRecord();
                        if (flag == 2) {
                            record.peach = array.get(i).getAsJsonObject().get("peach").getAsString();
                            record.remainpeach = array.get(i).getAsJsonObject().get("remainpeach").getAsString();
                            record.peachpn = array.get(i).getAsJsonObject().get("peachpn").getAsString();
                            record.remark = array.get(i).getAsJsonObject().get("remark").getAsString();
                            record.add_time = array.get(i).getAsJsonObject().get("add_time").getAsString();
                        } else if (flag == 1) {
                            record.money = array.get(i).getAsJsonObject().get("money").getAsString();
                            record.remainmoney = array.get(i).getAsJsonObject().get("remainmoney").getAsString();
                            record.moneypn = array.get(i).getAsJsonObject().get("moneypn").getAsString();
                            record.remark = array.get(i).getAsJsonObject().get("remark").getAsString();
                            record.add_time = array.get(i).getAsJsonObject().get("add_time").getAsString();
                        } else if (flag == 3) {
                            // The server key is read as spelled, "comfirm_time", and stored in
                            // confirm_time.
                            record.confirm_time = array.get(i).getAsJsonObject().get("comfirm_time").getAsString();
                            record.omoney = array.get(i).getAsJsonObject().get("omoney").getAsString();
                            record.phone = array.get(i).getAsJsonObject().get("phone").getAsString();
                            record.user_name = array.get(i).getAsJsonObject().get("user_name").getAsString();
                        }
                        mList.add(record);
                    }
                    // Advancing only after a non-empty page means an empty or failed page is asked
                    // for again on the next trigger.
                    pager++;
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Resets the tip layout to the loading state and retries the same page number.
            case R.id.common_tip_reload:
                imageView.setBackgroundResource(R.mipmap.img_loading);
                tvMsg.setText(getResources().getString(R.string.common_tip_load));
                tvReload.setVisibility(View.GONE);
                loadData();
                break;
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    /**
     * Returns the largest entry. It reads index 0 first, so the array must hold at least one
     * element.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }
}
