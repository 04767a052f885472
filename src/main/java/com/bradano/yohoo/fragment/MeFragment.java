/*
 * Shows the signed-in user's profile summary (name, balance, peach count, avatar) and sends taps
 * on its entries to other screens. onCreateView builds a Handler, binds the views, then fetches
 * user info with the stored session_id. The response callback writes results into fields and
 * preferences, then posts a message code to the Handler, which is what updates the views. Sign-in
 * state is kept in two places, the "islogin" preference and BaseApplication.isLogin, and onResume
 * compares them to decide whether to refetch or reset the views.
 */
package com.bradano.yohoo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.bradano.yohoo.R;
import com.bradano.yohoo.activity.DataActivity;
import com.bradano.yohoo.activity.IncomeActivity;
import com.bradano.yohoo.activity.InviteActivity;
import com.bradano.yohoo.activity.LoginRegisterActivity;
import com.bradano.yohoo.activity.MessageActivity;
import com.bradano.yohoo.activity.MoreActivity;
import com.bradano.yohoo.activity.UserBalanceActivity;
import com.bradano.yohoo.activity.UserManageActivity;
import com.bradano.yohoo.activity.UserPeachActivity;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.util.SharedPreferenceUtil;
import com.bradano.yohoo.util.ToastUtil;
import com.bradano.yohoo.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MeFragment extends Fragment implements View.OnClickListener {

    private View mView;
    private CircleImageView mCircleImageView;
    private Context mContext;
    /**
     * tvBalacne and tvPeach also act as the source of the values passed to the balance and peach
     * screens in onClick.
     */
    private TextView tvLogin, tvBalacne, tvPeach;
    private RelativeLayout rlBalance, rlPeach;
    private LinearLayout llIncome, llData, llMessage, llMore, llInvite;

    private SharedPreferenceUtil mUtil;
    /**
     * Written by the success branch of mCallback and read by Handler case 1; head_img stays null
     * until a signed-in response has arrived.
     */
    private String user_name, balance, peach, head_img;
    /**
     * Stays false until the first response is parsed, whichever status it has; the error path
     * leaves it unchanged, so onResume does nothing until a response arrives.
     */
    private boolean flag = false;
    private Handler mHandler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_me, container, false);
        mContext = getActivity();
        mUtil = new SharedPreferenceUtil(mContext);
        // Message codes: 0 shows the failure toast, 1 copies the fetched fields into the views, 2
        // resets the views to signed-out defaults.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        ToastUtil.centralToast(mContext.getResources().getString(R.string.http_common_failure), mContext);
                        break;
                    case 1:
                        tvLogin.setText(user_name);
                        tvBalacne.setText(balance);
                        tvPeach.setText(peach);
                        // An empty avatar path skips loading, so the view keeps whatever image it
                        // already shows.
                        if (!head_img.equals("")) {
                            ImageLoader imageLoader = ImageLoader.getInstance();
                            imageLoader.displayImage("http://app.example/" + head_img, mCircleImageView, BaseApplication.options);
                        }
                        break;
                    case 2:
                        tvLogin.setText("点击登录");
                        tvBalacne.setText("0.00");
                        tvPeach.setText("0");
                        mCircleImageView.setImageResource(R.mipmap.ic_head_default);
                        break;
                }
            }
        };
        // Views must be bound before loadData, because the Handler's cases 1 and 2 touch them as
        // soon as a response is posted.
        initView();
        loadData();
        return mView;
    }


    private StringCallback mCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int i) {
            mHandler.sendEmptyMessage(0);
        }

        @Override
        public void onResponse(String result, int i) {
            // Only a status of "0" counts as signed out; any other status takes the signed-in
            // branch, which expects an "info" object holding every field read below.
            if (new JsonParser().parse(result).getAsJsonObject().get("status").getAsString().equals("0")) {
                mUtil.setLogin("islogin", false);
                BaseApplication.isLogin = false;
                // Set in both branches so that later resumes start comparing the in-memory and
                // stored sign-in state.
                flag = true;
                mHandler.sendEmptyMessage(2);
            } else {
                mUtil.setLogin("islogin", true);
                // Clearing this marker stops onResume from refetching until something sets it to
                // true again.
                mUtil.setIsChange("user_info_ischange", false);
                BaseApplication.isLogin = true;
                flag = true;
                user_name = new JsonParser().parse(result).getAsJsonObject().get("info").getAsJsonObject().get("user_name").getAsString();
                balance = new JsonParser().parse(result).getAsJsonObject().get("info").getAsJsonObject().get("money").getAsString();
                peach = new JsonParser().parse(result).getAsJsonObject().get("info").getAsJsonObject().get("peach").getAsString();
                head_img = new JsonParser().parse(result).getAsJsonObject().get("info").getAsJsonObject().get("avator").getAsString();
                int is_vip = new JsonParser().parse(result).getAsJsonObject().get("info").getAsJsonObject().get("is_vip").getAsInt();
                // user_vip_day is only written for a nonzero is_vip, so a non-VIP response leaves
                // any earlier stored day count in place.
                if (is_vip != 0) {
                    int day = new JsonParser().parse(result).getAsJsonObject().get("info").getAsJsonObject().get("thedays").getAsInt();
                    mUtil.setInt("user_vip_day", day);
                }
                // This reads the same "user_name" value again; it is stored in preferences
                // together with the avatar path and VIP flag.
                String name = new JsonParser().parse(result).getAsJsonObject().get("info").getAsJsonObject().get("user_name").getAsString();
                mUtil.setInt("user_is_vip",is_vip);
                mUtil.setContent("user_name", name);
                mUtil.setContent("user_head", head_img);
                // Posted last, after every field it reads has been assigned.
                mHandler.sendEmptyMessage(1);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Case by case: if memory says signed out but the preference says signed in, refetch; if
        // memory says signed in but the preference says signed out, reset the views; when both
        // agree, refetch only if user_info_ischange is true.
        if (flag) {
            if (BaseApplication.isLogin != mUtil.getLogin("islogin")) {
                if (!BaseApplication.isLogin) {
                    loadData();
                } else {
                    tvLogin.setText("点击登陆");
                    tvBalacne.setText("0.00");
                    tvPeach.setText("0");
                    mCircleImageView.setImageResource(R.mipmap.ic_head_default);
                }
                // Syncing memory to the preference makes the next resume fall through to the
                // user_info_ischange check.
                BaseApplication.isLogin = mUtil.getLogin("islogin");
            } else if (mUtil.getIsChange("user_info_ischange")) {
                loadData();
            }
        }
    }

    /**
     * Called from onCreateView and onResume; the result is handled only through mCallback and the
     * Handler.
     */
    private void loadData() {
        OkHttpUtils.get().url("http://app.example/User-userinfo.html")
                .addParams("session_id", mUtil.getContent("session_id"))
                .build().execute(mCallback);
    }

    /**
     * Every clickable view shares this fragment as its listener, so onClick dispatches on the view
     * id.
     */
    private void initView() {
        mCircleImageView = (CircleImageView) mView.findViewById(R.id.me_head_img);
        tvLogin = (TextView) mView.findViewById(R.id.me_head_login);
        tvBalacne = (TextView) mView.findViewById(R.id.me_balance_num);
        tvPeach = (TextView) mView.findViewById(R.id.me_peach_num);
        rlBalance = (RelativeLayout) mView.findViewById(R.id.fragment_me_balacne);
        rlPeach = (RelativeLayout) mView.findViewById(R.id.fragment_me_peach);
        llIncome = (LinearLayout) mView.findViewById(R.id.fragment_me_income);
        llData = (LinearLayout) mView.findViewById(R.id.fragment_me_data);
        llMessage = (LinearLayout) mView.findViewById(R.id.fragment_me_message);
        llMore = (LinearLayout) mView.findViewById(R.id.fragment_me_more);
        llInvite = (LinearLayout) mView.findViewById(R.id.fragment_me_invite);
        mCircleImageView.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        rlBalance.setOnClickListener(this);
        rlPeach.setOnClickListener(this);
        llIncome.setOnClickListener(this);
        llData.setOnClickListener(this);
        llMessage.setOnClickListener(this);
        llMore.setOnClickListener(this);
        llInvite.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Each entry except More checks the stored "islogin" preference, not
        // BaseApplication.isLogin, and opens the login screen when it is false.
        switch (view.getId()) {
            case R.id.me_head_img:
                if (!mUtil.getLogin("islogin")) {
                    Intent intent = new Intent(mContext, LoginRegisterActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, UserManageActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.me_head_login:
                if (!mUtil.getLogin("islogin")) {
                    Intent intent = new Intent(mContext, LoginRegisterActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, UserManageActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.fragment_me_balacne:
                if (!mUtil.getLogin("islogin")) {
                    Intent intent = new Intent(mContext, LoginRegisterActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, UserBalanceActivity.class);
                    // Passes the text currently shown, so after a reset the balance screen
                    // receives "0.00".
                    intent.putExtra("user_balance", tvBalacne.getText().toString());
                    startActivity(intent);
                }

                break;
            case R.id.fragment_me_peach:
                if (!mUtil.getLogin("islogin")) {
                    Intent intent = new Intent(mContext, LoginRegisterActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, UserPeachActivity.class);
                    // The peach screen receives both the shown balance and the shown peach count.
                    intent.putExtra("user_balance", tvBalacne.getText().toString());
                    intent.putExtra("user_peach", tvPeach.getText().toString());
                    startActivity(intent);
                }

                break;
            case R.id.fragment_me_income:
                if (!mUtil.getLogin("islogin")) {
                    Intent intent = new Intent(mContext, LoginRegisterActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, IncomeActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.fragment_me_data:
                if (!mUtil.getLogin("islogin")) {
                    Intent intent = new Intent(mContext, LoginRegisterActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, DataActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.fragment_me_invite:
                if (!mUtil.getLogin("islogin")) {
                    Intent intent = new Intent(mContext, LoginRegisterActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, InviteActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.fragment_me_message:
                if (!mUtil.getLogin("islogin")) {
                    Intent intent = new Intent(mContext, LoginRegisterActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, MessageActivity.class);
                    startActivity(intent);
                }
                break;
            // More is the one entry that opens without a sign-in check.
            case R.id.fragment_me_more:
                Intent intent = new Intent(mContext, MoreActivity.class);
                startActivity(intent);
                break;
        }
    }
}
