/*
 * Shows a menu screen with a cache-size label and rows for help, a login-gated page, cache
 * clearing, feedback and about. onCreate builds the views through initView, and onClick routes
 * each row to its screen or action. The cache label is read once at start and is then set by hand
 * after clearing, never re-read.
 */
package com.bradano.yohoo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivity;
import com.bradano.yohoo.util.DataManager;
import com.bradano.yohoo.util.ToastUtil;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;

    private TextView tvTitle, tvBack, tvCache;

    private LinearLayout llHelp, llStandard, llClean, llFeedBack, llAbout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        mContext = MoreActivity.this;

        // Any exception from initView, including one from reading the cache size, is only printed.
        // Views wired before the failure keep working and later ones stay unset.
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void initView() throws Exception {
        tvTitle = (TextView) findViewById(R.id.toolbar_title);
        tvBack = (TextView) findViewById(R.id.toolbar_back);

        tvCache = (TextView) findViewById(R.id.more_cache);

        llHelp = (LinearLayout) findViewById(R.id.more_help);
        llStandard = (LinearLayout) findViewById(R.id.more_standard);
        llClean = (LinearLayout) findViewById(R.id.more_clean);
        llFeedBack = (LinearLayout) findViewById(R.id.more_feedback);
        llAbout = (LinearLayout) findViewById(R.id.more_about);


        tvBack.setOnClickListener(this);
        llHelp.setOnClickListener(this);
        llStandard.setOnClickListener(this);
        llClean.setOnClickListener(this);
        llFeedBack.setOnClickListener(this);
        llAbout.setOnClickListener(this);


        tvTitle.setText("更多");

        // Computed once here. The label does not change again unless the clean row is tapped.
        tvCache.setText(DataManager.getTotalCacheSize(mContext));


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.more_help:

                Intent intentHelp = new Intent(mContext, HelpActivity.class);
                startActivity(intentHelp);

                break;
            case R.id.more_standard:

                // Users without the "islogin" flag go to LoginRegisterActivity instead of
                // IdentityActivity.
                if (!mUtil.getLogin("islogin")) {
                    Intent intentLogin = new Intent(mContext, LoginRegisterActivity.class);
                    startActivity(intentLogin);
                } else {
                    Intent intentIdentity = new Intent(mContext, IdentityActivity.class);
                    startActivity(intentIdentity);
                }


                break;
            case R.id.more_clean:

                // Clearing runs synchronously before the toast and label update.
                DataManager.clearAllCache(mContext);
                ToastUtil.centralToast("清除缓存成功",mContext);

                // The label is set to a fixed zero text rather than asking DataManager for the
                // size after clearing.
                tvCache.setText("0.00KB");

                break;
            case R.id.more_feedback:

                Intent intentFeedBack = new Intent(mContext, FeedBackActivity.class);
                startActivity(intentFeedBack);

                break;
            case R.id.more_about:

                Intent intentAbout = new Intent(mContext, AboutActivity.class);
                startActivity(intentAbout);

                break;
            case R.id.toolbar_back:

                finish();

                break;
        }
    }
}
