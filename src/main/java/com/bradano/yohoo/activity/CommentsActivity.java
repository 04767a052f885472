/*
 * Shows the comment list for one article and lets a logged-in user post a new comment to it. The
 * article id comes from the "article_id" intent extra. loadData posts that id to the list
 * endpoint, fills mList from the response and signals the UI handler, whose codes 1 to 4 decide
 * what becomes visible. Posting sends the input text with the same id and the stored session id;
 * on success the handler clears the input and the whole list is reloaded. A user who is not logged
 * in is sent to the login screen instead.
 */
package com.bradano.yohoo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.bradano.yohoo.R;
import com.bradano.yohoo.adapter.AdapterComments;
import com.bradano.yohoo.base.BaseActivity;
import com.bradano.yohoo.json.JsonComments;
import com.bradano.yohoo.util.ToastUtil;
import com.bradano.yohoo.view.DialogCommonTip;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

/**
 * 评论（有用户登录限制）
 */

public class CommentsActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvBack, tvTitle, tvCommit, tvNoContent;

    private RecyclerView mRecyclerView;
    private AdapterComments mAdapter;
    private Context mContext;
    private EditText edInput;

    private Handler handler;

    /**
     * Raw "data" array from the latest successful list response; it is replaced on every load.
     */
    private JsonArray mArray;
    /**
     * The same instance is handed to AdapterComments, so loads clear and refill it in place rather
     * than assign a new list.
     */
    private List<JsonComments> mList;
    /**
     * id is the article id used both as "article_id" for the list and as "pid" for posting;
     * errorMessage is written by the post callback before code 4 is sent, so the handler can read
     * it.
     */
    private String id, errorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        mContext = this;
        // Message codes: 1 shows the refilled list, 2 shows the no-content view, 3 confirms a post
        // and empties the input, 4 toasts the server's error message.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        mDialog.dismiss();
                        mAdapter.notifyDataSetChanged();
                        break;
                    // Reached both for an empty "data" array and for any status other than "1".
                    case 2:
                        mDialog.dismiss();
                        mRecyclerView.setVisibility(View.GONE);
                        tvNoContent.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        edInput.setText("");
                        ToastUtil.centralToast("发表成功", mContext);
                        break;
                    case 4:
                        ToastUtil.centralToast(errorMessage, mContext);
                        break;
                }
            }
        };
        initView();
    }


    private void initView() {
        tvBack = (TextView) findViewById(R.id.toolbar_back);
        tvTitle = (TextView) findViewById(R.id.toolbar_title);
        tvCommit = (TextView) findViewById(R.id.comments_commit);
        tvNoContent = (TextView) findViewById(R.id.comments_nocontent);
        mRecyclerView = (RecyclerView) findViewById(R.id.comments_listview);
        edInput = (EditText) findViewById(R.id.comments_input);
        tvBack.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        tvTitle.setText("评论");

        mArray = new JsonArray();
        mList = new ArrayList<>();
        mAdapter = new AdapterComments(mContext, mList);
        mRecyclerView.setAdapter(mAdapter);

        // Stays null if the extra is missing, and is sent as-is to both endpoints.
        id = this.getIntent().getStringExtra("article_id");

        loadData();
    }


    private void loadData() {
        // A new dialog is made on each load, so the reload after posting shows the loading tip
        // again; codes 1 and 2 dismiss it.
        mDialog = new DialogCommonTip(this, "加载中...");
        mDialog.show();
        // Cleared before the request so a reload after posting does not append the same comments a
        // second time.
        mList.clear();
        OkHttpUtils.post().url("http://api.example/Mk-comment_list.html")
                .addParams("article_id", id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(String response, int id) {
                // Status "1" means success; the response is parsed again below to read "data".
                if (new JsonParser().parse(response).getAsJsonObject().get("status").getAsString().equals("1")) {
                    mArray = new JsonParser().parse(response).getAsJsonObject().get("data").getAsJsonArray();
                    if (mArray.size() > 0) {
                        // Reset here because an earlier empty result (code 2) may have hidden the
                        // list.
                        mRecyclerView.setVisibility(View.VISIBLE);
                        tvNoContent.setVisibility(View.GONE);
                        for (int i = 0; i < mArray.size(); i++) {
                            JsonComments data = new JsonComments();
                            // Every entry must carry all six fields as strings, or the loop stops
                            // with an exception.
                            data.user_name = mArray.get(i).getAsJsonObject().get("user_name").getAsString();
                            data.user_head = mArray.get(i).getAsJsonObject().get("user_head").getAsString();
                            data.add_time = mArray.get(i).getAsJsonObject().get("add_time").getAsString();
                            data.content = mArray.get(i).getAsJsonObject().get("content").getAsString();
                            data.zan = mArray.get(i).getAsJsonObject().get("zan").getAsString();
                            data.mid = mArray.get(i).getAsJsonObject().get("mid").getAsString();
                            mList.add(data);
                        }
                        // Reverses the server's order, e.g. entries A, B, C arrive and display as
                        // C, B, A.
                        Collections.reverse(mList);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comments_commit://评论
                // Without the login flag, the user is sent to the login screen and nothing is
                // posted.
                if (mUtil.getLogin("islogin") != true) {
                    Intent intent = new Intent(CommentsActivity.this, LoginRegisterActivity.class);
                    startActivity(intent);
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    //自动隐藏软键盘
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    // The blank check uses trimmed text, but the text sent below is untrimmed,
                    // e.g. "  hi " is posted with its spaces.
                    if (edInput.getText().toString().trim().equals("")) {
                        ToastUtil.centralToast("请输入评论内容", mContext);
                    } else {
                        OkHttpUtils.post().url("http://api.example/Mk-comment.html")
                                .addParams("comment", edInput.getText().toString())
                                .addParams("pid", id)
                                .addParams("session_id", mUtil.getContent("session_id"))
                                .build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                mHandler.sendEmptyMessage(0);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                if (response == null) {
                                    ToastUtil.centralToast("服务器未知错误", mContext);
                                } else {
                                    if (new JsonParser().parse(response).getAsJsonObject().get("status").getAsString().equals("1")) {
                                        handler.sendEmptyMessage(3);
                                        // Reload after success so the new comment appears; this
                                        // runs after code 3 is queued.
                                        loadData();
                                    } else {
                                        // Set before sending code 4 so the handler toasts this
                                        // message.
                                        errorMessage = new JsonParser().parse(response).getAsJsonObject().get("message").getAsString();
                                        handler.sendEmptyMessage(4);
                                    }
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.toolbar_back:
                finish();
                break;
        }
    }
}
