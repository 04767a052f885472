/*
 * Fetches a list of news categories, then builds one tab and one HotNewsFragment per category
 * inside a ViewPager. loadData issues a GET request, and its callback parses info.menu into
 * MenuBean entries in mList and posts message 1 to the local handler, which runs initMenu to
 * create the tabs, fragments and adapter. initView must run before loadData, because the callback
 * and initMenu write into the lists that initView creates. A back button finishes the screen.
 */
package com.bradano.yohoo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.bradano.yohoo.R;
import com.bradano.yohoo.adapter.HotNewsTabAdapter;
import com.bradano.yohoo.base.BaseActivity;
import com.bradano.yohoo.fragment.HotNewsFragment;
import com.bradano.yohoo.json.MenuBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

//热门推文
public class HotNewsActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvTitle,tvBack;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * list holds the fragments and mList the parsed categories; they stay index-aligned because
     * initMenu fills list in the order of mList.
     */
    private List<HotNewsFragment> list;
    private List<MenuBean> mList;
    private HotNewsTabAdapter mAdapter;
    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_news);
        // Created in onCreate on the main thread, so handleMessage runs there; only what == 1 is
        // handled.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        initMenu();
                        break;
                }
            }
        };
        initView();
        loadData();
    }

    private void initMenu() {
        List<String> list_menu=new ArrayList<>();
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Each category contributes a tab, a fragment built from its cat_id, and its name, so
        // index i refers to the same category in all three places. An empty menu leaves the pager
        // with no pages.
        for(int i=0;i<mList.size();i++){
            mTabLayout.addTab(mTabLayout.newTab().setText(mList.get(i).getCat_name()));
            HotNewsFragment hotNewsFragment=HotNewsFragment.newInstance(mList.get(i).getCat_id());
            list.add(hotNewsFragment);
            list_menu.add(mList.get(i).getCat_name());
        }
        // The adapter receives the fragment list together with the parallel list of category
        // names.
        mAdapter=new HotNewsTabAdapter(getSupportFragmentManager(),list,list_menu);
        mViewPager.setAdapter(mAdapter);
        // Links the tabs to the pager so that tapping a tab and swiping a page stay in step.
        mTabLayout.setupWithViewPager(mViewPager);
        // Keeps up to three pages on each side of the current one alive; with four or fewer
        // categories, no fragment is destroyed while swiping.
        mViewPager.setOffscreenPageLimit(3);
    }
    private void initView() {
        tvTitle=(TextView)findViewById(R.id.toolbar_title);
        tvBack=(TextView)findViewById(R.id.toolbar_back);
        mTabLayout=(TabLayout)findViewById(R.id.news_tablayout);
        mViewPager=(ViewPager)findViewById(R.id.news_viewpager);
        mList=new ArrayList<>();
        list=new ArrayList<>();
        tvTitle.setText("热门推文");
        tvBack.setOnClickListener(this);
    }
    private void loadData() {
        OkHttpUtils.get().url("http://api.example/Indexnew-news.html").build().execute(mCallback);
    }
    private StringCallback mCallback =new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int i) {
            // Errors go to the inherited mHandler with what 0, not to the local handler, which
            // handles only 1, so no tabs are built.
            mHandler.sendEmptyMessage(0);
        }
        @Override
        public void onResponse(String response, int i) {
            // When checkJson rejects the response, nothing is posted and the tab bar stays empty.
            if(checkJson(response)){
                // Expects info.menu to be an array of objects, each with string cat_id and
                // cat_name; a missing key makes Gson's get return null, and the following call
                // then throws.
                JsonArray jsonArray=new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("menu").getAsJsonArray();
                for(int j=0;j<jsonArray.size();j++){
                    MenuBean bean=new MenuBean();
                    bean.setCat_id(jsonArray.get(j).getAsJsonObject().get("cat_id").getAsString());
                    bean.setCat_name(jsonArray.get(j).getAsJsonObject().get("cat_name").getAsString());
                    mList.add(bean);
                }
                // Posted only after every bean has been added, so initMenu sees the complete
                // category list when it runs from the main thread's queue.
                handler.sendEmptyMessage(1);
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toolbar_back:
                finish();
                break;
        }
    }
}
