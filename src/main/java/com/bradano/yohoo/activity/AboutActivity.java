/*
 * Shows the app's version and an "about" screen whose rows open web pages in WebActivity or the
 * phone dialer, and checks for a newer build on request. A version check POSTs the current version
 * name, and mCallBack parses the reply on success. It then signals the Handler built in onCreate
 * with message 0 (already latest) or 1 (update available). The callback and the handler share the
 * download field and the progress dialog that upDate opens, so the dialog must exist before either
 * message arrives. Accepting the update dialog hands the full download URL to AppUpgradeService.
 */
package com.bradano.yohoo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivity;
import com.bradano.yohoo.service.AppUpgradeService;
import com.bradano.yohoo.util.SystemUtil;
import com.bradano.yohoo.util.ToastUtil;
import com.bradano.yohoo.view.DialogCommonTip;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;

    private LinearLayout llWebsite;
    private LinearLayout llWechat;
    private LinearLayout llPhone;

    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvVersion;
    private TextView tvUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Turns the outcome of the network reply into UI work. Both cases dismiss mDialog, so
        // these messages are only expected after upDate has created and shown it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {

                    case 0:
                        mDialog.dismiss();
                        ToastUtil.centralToast("当前已是最新版本", mContext);
                        break;

                    case 1:
                        mDialog.dismiss();
                        showUpdateDialog("https://web.example/" + download);
                        break;
                }
            }
        };

        mContext = this;

        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.toolbar_title);
        tvBack = (TextView) findViewById(R.id.toolbar_back);

        tvVersion = (TextView) findViewById(R.id.about_version);
        tvUpdate = (TextView) findViewById(R.id.about_update);

        llWebsite = (LinearLayout) findViewById(R.id.about_website);
        llWechat = (LinearLayout) findViewById(R.id.about_wechat);
        llPhone = (LinearLayout) findViewById(R.id.about_phone);

        tvBack.setOnClickListener(this);
        tvUpdate.setOnClickListener(this);
        llWebsite.setOnClickListener(this);
        llWechat.setOnClickListener(this);
        llPhone.setOnClickListener(this);

        tvTitle.setText("关于我们");
        // Prefixes the installed version name, so "1.2.0" is shown as "V1.2.0".
        tvVersion.setText("V" + SystemUtil.getAppVersionName(mContext));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_update:
                upDate();
                break;
            case R.id.about_website:
                Intent intent_website = new Intent(mContext, WebActivity.class);
                intent_website.putExtra("web_url", "http://www.site.example/phone");
                startActivity(intent_website);
                break;
            case R.id.about_wechat:
                Intent intent_wechat = new Intent(mContext, WebActivity.class);
                intent_wechat.putExtra("web_url", "http://web.example/Info-wechat.html");
                startActivity(intent_wechat);
                break;
            case R.id.about_phone:
                // ACTION_DIAL only opens the dialer with the number filled in and lets the user
                // place the call, so no call permission is needed here.
                Intent intent_phone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:01000000000"));
                intent_phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent_phone);
                break;
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    /**
     * 创建Dialog，并添加按钮事件
     *
     * @param download
     */
    private void showUpdateDialog(final String download) {

        // The positive button starts the upgrade service with the full URL in the "download"
        // extra, but only when external storage is present. Otherwise it shows a toast, and in
        // both cases the dialog is closed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.update_msg);
        builder.setTitle("提示");
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Without external storage, the service is not started at all and the user is
                // asked to insert a card before updating.
                if (SystemUtil.hasSdcard()) {
                    Intent intent = new Intent(mContext, AppUpgradeService.class);
                    intent.putExtra("download", download);
                    startService(intent);
                } else {
                    ToastUtil.centralToast("请先插入SD卡，再更新", mContext);
                }

                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Creates and shows the progress dialog first, because the handler dismisses mDialog when the
     * reply has been handled. The installed version name is sent so the server can compare it.
     */
    private void upDate() {
        mDialog = new DialogCommonTip(mContext, "检查中...");
        mDialog.show();
        OkHttpUtils.post().url("https://web.example/Info-versionNumber.html")
                .addParams("version", SystemUtil.getAppVersionName(mContext))
                .build().execute(mCallBack);
    }

    /**
     * Written by mCallBack just before it sends message 1, and read when the handler processes
     * that message, so the value is always set before it is used.
     */
    private String download;

    private StringCallback mCallBack = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            mHandler.sendEmptyMessage(0);
        }

        @Override
        public void onResponse(String response, int id) {
            // Expects a JSON object whose "info" object holds a "message" string. Only the exact
            // text "更新" counts as an update, and any other text is treated as already up to date.
            // If "info" or "message" is missing, get returns null and the chained call throws a
            // NullPointerException.
            String message = new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("message").getAsString();
            if (message.equals("更新")) {
                // Parses the same response again to read the "android_apk" path from the same
                // "info" object.
                download = new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("android_apk").getAsString();
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Assigned in onCreate before initView attaches any click listener, so it is set before any
     * check can be triggered.
     */
    private Handler handler;
}
