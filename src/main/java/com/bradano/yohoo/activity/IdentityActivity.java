/*
 * Loads membership tier descriptions and price figures, keeping a loading/error tip in front of
 * the content until the data arrives. loadData posts the session id, and the callback parses the
 * normal and VIP texts plus six price strings into fields. Message 1 then hides the tip and fills
 * the views, while a network error sends 0 to show the error image and a reload link. Reload
 * resets the tip and calls loadData again. The upgrade button checks the stored VIP flag and opens
 * either UpgradeActivity with the six prices or VipActivity.
 */
package com.bradano.yohoo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

//会员身份
public class IdentityActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvNormal,tvNormalReward,tvNormalForward,tvVip,tvVipReward,tvVipForward,tvBack,tvUpgrade,tvTitle,tvMsg,tvReload;
    /**
     * Filled by the response callback and read by the handler when it processes message 1.
     */
    private String normal,normal_Reward,normal_Forward,vip,vip_Reward,vip_Forward;
    private ImageView imageView;
    private RelativeLayout mRelativeLayout;
    private LinearLayout mLinearLayout;
    private Handler handler;
    private Context mContext;
    /**
     * Price strings from the response that are forwarded to UpgradeActivity; they stay null until
     * a response has been parsed.
     */
    private String month_num,quarter_num,year_num,month_pre,quarter_pre,year_pre;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity);
        mContext=this;
        // Created in onCreate, so it is bound to the main thread's looper; all view changes happen
        // here, after the callback has stored the parsed values.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 0:
                        // The tip layout stays visible on error; only its text, its image and the
                        // reload link change.
                        tvMsg.setText(getResources().getString(R.string.common_tip_error));
                        imageView.setBackgroundResource(R.mipmap.img_connect_error);
                        tvReload.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        // The content is revealed and the tip hidden only on success, so the tier
                        // views are never shown before their values are set.
                        mRelativeLayout.setVisibility(View.GONE);
                        mLinearLayout.setVisibility(View.VISIBLE);
                        tvNormal.setText(normal);
                        tvNormalReward.setText("发布悬赏："+normal_Reward);
                        tvNormalForward.setText("领取悬赏："+normal_Forward);
                        tvVip.setText(vip);
                        tvVipReward.setText("发布悬赏："+vip_Reward);
                        tvVipForward.setText("领取悬赏："+vip_Forward);
                        break;
                }
            }
        };
        initView();
        loadData();
    }

    private void initView() {
        tvBack=(TextView)findViewById(R.id.toolbar_back);
        tvTitle=(TextView)findViewById(R.id.toolbar_title);
        tvNormal=(TextView)findViewById(R.id.identify_normal);
        tvNormalReward=(TextView)findViewById(R.id.identify_normal_reward);
        tvNormalForward=(TextView)findViewById(R.id.identify_normal_forward);
        tvVip=(TextView)findViewById(R.id.identify_vip);
        tvVipReward=(TextView)findViewById(R.id.identify_vip_reward);
        tvVipForward=(TextView)findViewById(R.id.identify_vip_forward);
        tvUpgrade=(TextView)findViewById(R.id.identify_upgrade);
        tvMsg=(TextView)findViewById(R.id.common_tip_msg);
        tvReload=(TextView)findViewById(R.id.common_tip_reload);
        imageView=(ImageView)findViewById(R.id.common_tip_img);
        mRelativeLayout=(RelativeLayout)findViewById(R.id.common_tip_layout);
        mLinearLayout=(LinearLayout)findViewById(R.id.identify_layout);
        tvBack.setOnClickListener(this);
        tvUpgrade.setOnClickListener(this);
        tvReload.setOnClickListener(this);
        tvTitle.setText("会员身份");
        // This is the initial loading text; the reload path sets the string resource
        // common_tip_load instead.
        tvMsg.setText("玩命加载中...");
    }
    private void loadData(){
        // The session id is read from mUtil on every call, including each reload.
        OkHttpUtils.post().url("http://api.example/user-confinfo").addParams("session_id",mUtil.getContent("session_id")).build().execute(mCallBack);
    }
    private StringCallback mCallBack =new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int i) {
            handler.sendEmptyMessage(0);
        }
        @Override
        public void onResponse(String response, int i) {
            // If checkJson rejects the response, no message is sent and the tip stays in its
            // loading state, with no reload link shown.
            if(checkJson(response)){
                // Each value re-parses the whole response. All of them live under info, with the
                // tier texts under objects keyed "nomal" and "vip", spelled exactly as in the
                // response. A missing key throws before message 1 is sent.
                normal=new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("nomal").getAsJsonObject().get("name").getAsString();
                normal_Forward=new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("nomal").getAsJsonObject().get("forwarddesc").getAsString();
                normal_Reward=new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("nomal").getAsJsonObject().get("rewarddesc").getAsString();
                vip=new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("vip").getAsJsonObject().get("name").getAsString();
                vip_Forward=new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("vip").getAsJsonObject().get("forwarddesc").getAsString();
                vip_Reward=new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("vip").getAsJsonObject().get("rewarddesc").getAsString();
                // The month pair maps monthprefmoney to month_num and monthpayamoney to month_pre.
                // The quarter pair uses the unprefixed prefmoney and payamoney, and the year pair
                // uses the year-prefixed keys.
                month_num=new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("monthprefmoney").getAsString();
                month_pre=new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("monthpayamoney").getAsString();
                quarter_num=new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("prefmoney").getAsString();
                quarter_pre=new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("payamoney").getAsString();
                year_num=new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("yearprefmoney").getAsString();
                year_pre=new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("yearpayamoney").getAsString();
                // Sent only after all twelve fields are assigned, so the handler displays one
                // complete set of values.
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
            case R.id.identify_upgrade:
                upgrade();
                break;
            case R.id.common_tip_reload:
                // Puts the tip back into its loading look and hides the reload link before
                // requesting again; a second failure shows the error state once more.
                tvMsg.setText(getResources().getString(R.string.common_tip_load));
                imageView.setBackgroundResource(R.mipmap.img_loading);
                tvReload.setVisibility(View.GONE);
                loadData();
                break;
        }
    }
    private void upgrade(){
        // A stored user_is_vip of 0 counts as not VIP and leads to the upgrade screen; any other
        // value opens VipActivity.
        if(mUtil.getInt("user_is_vip")==0){
            Intent intent=new Intent(mContext,UpgradeActivity.class);
            // The extra keys differ from the response keys: the pay amounts go under the keys
            // ending in _pre. If the button is tapped before a response has arrived, all six
            // extras are null.
            intent.putExtra("month_num",month_num);
            intent.putExtra("quarter_num",quarter_num);
            intent.putExtra("year_num",year_num);
            intent.putExtra("month_num_pre",month_pre);
            intent.putExtra("quarter_num_pre",quarter_pre);
            intent.putExtra("year_num_pre",year_pre);
            startActivity(intent);
        }else{
            Intent intent=new Intent(mContext,VipActivity.class);
            startActivity(intent);
        }
    }
}
