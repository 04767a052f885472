/*
 * Switches between two fragments declared in the layout, using two toolbar labels as tabs.
 * initView looks up both fragments by id and shows the first. Each tab click then restyles the two
 * labels and swaps the fragments with a show/hide transaction, so neither fragment is recreated.
 */
package com.bradano.yohoo.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivity;

/**
 * 营销数据发布详情
 */

public class DataDetailActivity extends BaseActivity implements View.OnClickListener {
    public static boolean isChange = false;
    /**
     * Index 0 is the detail fragment and index 1 the content fragment; onClick relies on this
     * order.
     */
    private Fragment[] mFragments;
    private FragmentManager mFragmentManager;
    private TextView tvBack, tvTab1, tvTab2;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_detail);
        mContext = this;
        initView();
        loadData();
    }


    private void initView() {
        tvBack = (TextView) findViewById(R.id.data_toolbar_back);
        tvTab1 = (TextView) findViewById(R.id.data_toolbar_detail);
        tvTab2 = (TextView) findViewById(R.id.data_toolbar_content);
        tvBack.setOnClickListener(this);
        tvTab1.setOnClickListener(this);
        tvTab2.setOnClickListener(this);

        mFragments = new Fragment[2];
        mFragmentManager = getSupportFragmentManager();
        // Works only after setContentView has inflated the layout, which is why initView runs
        // after it.
        mFragments[0] = mFragmentManager.findFragmentById(R.id.data_detail_fragment1);
        mFragments[1] = mFragmentManager.findFragmentById(R.id.data_detail_fragment2);
        // Initial state matches the detail tab being active.
        mFragmentManager.beginTransaction().show(mFragments[0]).hide(mFragments[1]).commit();
    }

    private void loadData() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.data_toolbar_back:
                finish();
                break;
            case R.id.data_toolbar_detail:
                // Active tab gets the highlighted background and primary-colour text; the other
                // label becomes white text.
                tvTab1.setBackgroundResource(R.drawable.shape_login_tab);
                tvTab1.setTextColor(ContextCompat.getColor(mContext, R.color.new_colorPrimary));
                tvTab2.setBackgroundResource(ContextCompat.getColor(mContext, android.R.color.transparent));
                tvTab2.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
                // show/hide keeps both fragments and their state, unlike replace.
                mFragmentManager.beginTransaction().show(mFragments[0]).hide(mFragments[1]).commit();
                break;
            case R.id.data_toolbar_content:
                tvTab2.setBackgroundResource(R.drawable.shape_register_tab);
                tvTab2.setTextColor(ContextCompat.getColor(mContext, R.color.new_colorPrimary));
                tvTab1.setBackgroundResource(ContextCompat.getColor(mContext, android.R.color.transparent));
                tvTab1.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
                mFragmentManager.beginTransaction().show(mFragments[1]).hide(mFragments[0]).commit();
                break;
        }
    }
}
