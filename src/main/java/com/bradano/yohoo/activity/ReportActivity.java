/*
 * Lets the user report an article, identified by the "article_id" string extra, by ticking any of
 * four checkboxes. Each checkbox edits the shared type string, a comma-terminated list of report
 * codes. Tapping commit posts the article id and that string. A response accepted by checkJson
 * sends message 1 to the handler, which shows a toast and closes the screen.
 */
package com.bradano.yohoo.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivity;
import com.bradano.yohoo.util.ToastUtil;
import com.bradano.yohoo.view.DialogCommonTip;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ReportActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private Handler handler;
    private TextView tvBack;
    private TextView tvTitle;
    private Button btnCommit;
    private CheckBox cbCheck1;
    private CheckBox cbCheck2;
    private CheckBox cbCheck3;
    private CheckBox cbCheck4;
    /**
     * Starts empty, which onClick treats as no reason selected.
     */
    private String type = "";
    private String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        // The handler only reads context when a message arrives, by which time context has been
        // assigned below.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        ToastUtil.centralToast("举报成功", context);
                        finish();
                        break;
                }
            }
        };

        context = this;

        init();
    }

    private void commit() {
        OkHttpUtils.post().url("http://app.example/User-report.html")
                .addParams("article_id", id)
                .addParams("type", type)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // A network failure goes to the inherited mHandler; the local handler only handles
                // message 1.
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(String response, int i) {
                // A response rejected by checkJson sends nothing, so the screen stays open.
                if (checkJson(response)) {
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    public void init() {
        id = getIntent().getStringExtra("article_id");
        tvBack = (TextView) findViewById(R.id.toolbar_back);
        tvTitle = (TextView) findViewById(R.id.toolbar_title);
        btnCommit = (Button) findViewById(R.id.report_commit);
        cbCheck1 = (CheckBox) findViewById(R.id.report_check1);
        cbCheck2 = (CheckBox) findViewById(R.id.report_check2);
        cbCheck3 = (CheckBox) findViewById(R.id.report_check3);
        cbCheck4 = (CheckBox) findViewById(R.id.report_check4);

        tvTitle.setText("举报");
        tvBack.setOnClickListener(this);
        btnCommit.setOnClickListener(this);

        // each checkbox adds or removes its report type in the comma-separated list
        cbCheck1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!type.contains("content"))
                        type = type + "content,";
                } else {
                    if (type.contains("content"))
                        type = type.replaceAll("content,", "");
                }
            }
        });
        cbCheck2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!type.contains("title"))
                        type = type + "title,";
                } else {
                    if (type.contains("title"))
                        type = type.replaceAll("title,", "");
                }
            }
        });
        cbCheck3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!type.contains("ad_img"))
                        type = type + "ad_img,";
                } else {
                    if (type.contains("ad_img"))
                        type = type.replaceAll("ad_img,", "");
                }
            }
        });
        cbCheck4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!type.contains("ad_url"))
                        type = type + "ad_url,";
                } else {
                    if (type.contains("ad_url"))
                        type = type.replaceAll("ad_url,", "");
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
            case R.id.report_commit:
                // An empty type means every box is unticked, so nothing is sent.
                if (type.equals("")) {
                    ToastUtil.centralToast("请选择举报类型", context);
                } else {
                    // The progress dialog is stored in the inherited mDialog field before the
                    // request starts.
                    mDialog = new DialogCommonTip(context, "提交中...");
                    commit();
                }
                break;
        }
    }
}
