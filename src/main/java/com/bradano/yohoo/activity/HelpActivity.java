/*
 * Shows a help menu of seven rows plus a back button, all routed to one click handler. Each row
 * opens WebActivity with a "web_url" extra naming the same help page; the rows differ only in the
 * trailing id parameter, 25 through 31, and every link carries the session id read from mUtil at
 * tap time. Back simply finishes the screen.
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

public class HelpActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Holds the activity itself, set in onCreate, and used as the context for the WebActivity
     * Intent.
     */
    private Context mContext;
    private TextView tvBack,tvTitle;
    private LinearLayout llDownload,llSecurity,llOperate,llManage,llMessage,llArround,llProblem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        mContext=this;
        // Must run after setContentView, because findViewById only searches the layout that has
        // already been inflated.
        initView();
    }
    private void initView() {
        tvBack=(TextView)findViewById(R.id.toolbar_back);
        tvTitle=(TextView)findViewById(R.id.toolbar_title);
        llDownload=(LinearLayout)findViewById(R.id.help_download);
        llSecurity=(LinearLayout)findViewById(R.id.help_security);
        llOperate=(LinearLayout)findViewById(R.id.help_operate);
        llManage=(LinearLayout)findViewById(R.id.help_manage);
        llMessage=(LinearLayout)findViewById(R.id.help_message);
        llArround=(LinearLayout)findViewById(R.id.help_arround);
        llProblem=(LinearLayout)findViewById(R.id.help_problem);
        // The activity registers itself for all eight views, so onClick has to switch on the view
        // id to tell them apart.
        tvBack.setOnClickListener(this);
        llDownload.setOnClickListener(this);
        llSecurity.setOnClickListener(this);
        llOperate.setOnClickListener(this);
        llManage.setOnClickListener(this);
        llMessage.setOnClickListener(this);
        llArround.setOnClickListener(this);
        llProblem.setOnClickListener(this);
        tvTitle.setText("使用帮助");
    }
    @Override
    public void onClick(View v) {
        // The Intent is built before the switch on every click, including back, where it is
        // created and then discarded.
        Intent intent=new Intent(mContext, WebActivity.class);
        switch (v.getId()){
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.help_download:
                // The session id is read on each tap rather than cached, so whatever value mUtil
                // holds at that moment goes into the link; only the id value changes between the
                // seven cases.
                intent.putExtra("web_url","https://api.example/User-service.html?session_id="+mUtil.getContent("session_id")+"&id=25");
                startActivity(intent);
                break;
            case R.id.help_security:
                intent.putExtra("web_url","https://api.example/User-service.html?session_id="+mUtil.getContent("session_id")+"&id=26");
                startActivity(intent);
                break;
            case R.id.help_operate:
                intent.putExtra("web_url","https://api.example/User-service.html?session_id="+mUtil.getContent("session_id")+"&id=27");
                startActivity(intent);
                break;
            case R.id.help_manage:
                intent.putExtra("web_url","https://api.example/User-service.html?session_id="+mUtil.getContent("session_id")+"&id=28");
                startActivity(intent);
                break;
            case R.id.help_message:
                intent.putExtra("web_url","https://api.example/User-service.html?session_id="+mUtil.getContent("session_id")+"&id=29");
                startActivity(intent);
                break;
            case R.id.help_arround:
                intent.putExtra("web_url","https://api.example/User-service.html?session_id="+mUtil.getContent("session_id")+"&id=30");
                startActivity(intent);
                break;
            case R.id.help_problem:
                intent.putExtra("web_url","https://api.example/User-service.html?session_id="+mUtil.getContent("session_id")+"&id=31");
                startActivity(intent);
                break;
        }
    }
}
