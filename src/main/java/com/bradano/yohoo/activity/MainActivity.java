/*
 * Hosts four tab fragments declared in the layout and switches between them from a bottom bar,
 * while checking the server for a newer app version at startup. onCreate inflates the layout, then
 * init collects the fragments and shows only the first, initView wires the four bar items to
 * onClick, and loadData posts the current version name. The response callback decides between two
 * update dialogs, and either dialog can start AppUpgradeService with the download address. Back
 * presses use a two-second window, and showChose lets other code jump to tab 1 or 2.
 */
package com.bradano.yohoo.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.bradano.yohoo.R;
import com.bradano.yohoo.service.AppUpgradeService;
import com.bradano.yohoo.util.SystemUtil;
import com.bradano.yohoo.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * Acts as the single click listener for all four bottom bar items, so onClick tells them apart by
 * view id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private FragmentManager mFragmentManager;
    /**
     * Index order is fixed by init: 0 home, 1 marketing, 2 reward, 3 me; onClick and showChose
     * rely on the same indices.
     */
    private Fragment[] mFragments;
    private LinearLayout llHome, llMarketing, llReward, llMe;// 4个主button
    private ImageView ivHome, ivMarketing, ivReward, ivMe;// 底部4个button图标
    private TextView tvHome, tvMarketing, tvReward, tvMe;// 底部4个button文字
    /**
     * Set by the first back press and cleared by a timer two seconds later; a second press while
     * it is true exits.
     */
    private boolean isExit = false;
    /**
     * Used for toasts and color lookups in callbacks and listeners, where this would refer to the
     * anonymous class.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before init, because the fragments are looked up by their
        // ids in this layout.
        setContentView(R.layout.activity_main);
        mContext = this;
        init();
        initView();
        loadData();
    }

    private void init() {

        // Always four slots, one per bottom bar item.
        mFragments = new Fragment[4];
        mFragmentManager = getSupportFragmentManager();

        // These fragments come from the inflated layout rather than being created here, so they
        // already exist once setContentView returns.
        mFragments[0] = mFragmentManager.findFragmentById(R.id.fragment_home);
        mFragments[1] = mFragmentManager.findFragmentById(R.id.fragment_marketing);
        mFragments[2] = mFragmentManager.findFragmentById(R.id.fragment_reward);
        mFragments[3] = mFragmentManager.findFragmentById(R.id.fragment_me);


        // Starts on the home tab by showing fragment 0 and hiding the other three in one
        // transaction.
        mFragmentManager.beginTransaction().show(mFragments[0]).hide(mFragments[1]).hide(mFragments[2]).hide(mFragments[3]).commit();

    }

    private void initView() {
        llHome = (LinearLayout) findViewById(R.id.home_radio);
        ivHome = (ImageView) findViewById(R.id.home_radio_img);
        tvHome = (TextView) findViewById(R.id.home_radio_tv);
        llMarketing = (LinearLayout) findViewById(R.id.marketing_radio);
        ivMarketing = (ImageView) findViewById(R.id.marketing_radio_img);
        tvMarketing = (TextView) findViewById(R.id.marketing_radio_tv);
        llReward = (LinearLayout) findViewById(R.id.reward_radio);
        ivReward = (ImageView) findViewById(R.id.reward_radio_img);
        tvReward = (TextView) findViewById(R.id.reward_radio_tv);
        llMe = (LinearLayout) findViewById(R.id.me_radio);
        ivMe = (ImageView) findViewById(R.id.me_radio_img);
        tvMe = (TextView) findViewById(R.id.me_radio_tv);

        // All four items share this activity as listener; only the clicks routed through onClick
        // change the visible tab.
        llHome.setOnClickListener(this);
        llMarketing.setOnClickListener(this);
        llReward.setOnClickListener(this);
        llMe.setOnClickListener(this);
    }

    /**
     * Sends the installed version name as the "version" form field; the reply is handled by
     * mCallBack.
     */
    private void loadData() {
        // mCallBack is a field initializer, so it is already assigned when onCreate calls this
        // method.
        OkHttpUtils.post().
                url("http://app-server.example/Info-versionNumber.html")
                .addParams("version", SystemUtil.getAppVersionName(mContext))
                .build().execute(mCallBack);
    }

    /**
     * 检查更新回调
     */
    private StringCallback mCallBack = new StringCallback() {

        // A failed request is ignored, so no dialog appears and the app carries on normally.
        @Override
        public void onError(Call call, Exception e, int i) {

        }

        // Expects JSON shaped like {"status": ..., "info": {"message": ..., "android_apk": ...}}.
        @Override
        public void onResponse(String response, int i) {
            try {
                // A missing key makes get return null and the chained call throw, which the catch
                // below absorbs, so malformed replies show nothing.
                String message = new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("message").getAsString();
                // Only this exact message means a newer version exists; any other text ends here
                // without a dialog.
                if (message.equals("更新")) {
                    final String download = new JsonParser().parse(response).getAsJsonObject().get("info").getAsJsonObject().get("android_apk").getAsString();
                    // The same response is parsed again for each field; status picks which dialog
                    // to show.
                    String status = new JsonParser().parse(response).getAsJsonObject().get("status").getAsString();
                    // For example, status "1" with android_apk "a.apk" shows the non-cancelable
                    // dialog with the server base plus "a.apk"; any other status shows the dialog
                    // with a cancel button.
                    if (status.equals("1")) {
                        showUpdateDialog("http://app-server.example/" + download);
                    } else {
                        showUpdateDialogInforce("http://app-server.example/" + download);
                    }
                }
            } catch (Exception e) {
                // Parse or type errors are only logged, leaving the screen unchanged.
                e.printStackTrace();
            }
        }
    };

    /**
     * 弹出对话框
     */
    private void showUpdateDialog(final String download) {
        // 弹出对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Only a positive button is added, so together with setCancelable(false) the user cannot
        // close this dialog without choosing it.
        builder.setMessage("提示");
        builder.setTitle("有重大更新");
        // 当点确定按钮时从服务器上下载 新的apk 然后安装
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    // The full download address is passed to the service under the "download"
                    // extra key.
                    public void onClick(DialogInterface dialog, int which) {
                        // Without external storage the download is not started and a centered
                        // toast is shown instead.
                        if (SystemUtil.hasSdcard()) {
                            Intent intent = new Intent(MainActivity.this,
                                    AppUpgradeService.class);
                            intent.putExtra("download", download);
                            startService(intent);
                        } else {
                            ToastUtil.centralToast("请先插入SD卡，再更新", mContext);
                        }
                        // The dialog is dismissed in both branches, so the prompt does not
                        // reappear until the next check.
                        dialog.dismiss();
                    }
                });
        // Back presses and outside touches do not close this dialog.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same download flow as showUpdateDialog, but the message comes from a string resource and a
     * cancel button lets the user skip the update.
     */
    private void showUpdateDialogInforce(final String download) {
        // 弹出对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.update_msg);
        builder.setTitle("提示");
        // 当点确定按钮时从服务器上下载 新的apk 然后安装
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    // Starts AppUpgradeService with the full address when storage is present;
                    // otherwise only a toast is shown.
                    public void onClick(DialogInterface dialog, int which) {
                        if (SystemUtil.hasSdcard()) {
                            Intent intent = new Intent(MainActivity.this,
                                    AppUpgradeService.class);
                            intent.putExtra("download", download);
                            startService(intent);
                        } else {
                            ToastUtil.centralToast("请先插入SD卡，再更新", mContext);
                        }
                        dialog.dismiss();
                    }
                });
        // The empty handler still closes the dialog, because AlertDialog buttons dismiss it by
        // default.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * setStatusBarColor below exists only from Lollipop on, so each call is guarded by an SDK_INT
     * check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        // Every fragment is hidden first, so exactly one is visible after the matching show below;
        // commits run in the order they were made.
        mFragmentManager.beginTransaction().hide(mFragments[0])
                .hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2]).hide(mFragments[3]).commit();

        // Clears all four icons before the matching case sets each icon again.
        ivHome.setBackgroundResource(0);
        ivMarketing.setBackgroundResource(0);
        ivReward.setBackgroundResource(0);
        ivMe.setBackgroundResource(0);
        // Each case shows one fragment, gives its own icon the active image and primary text
        // color, and resets the other three to the normal image and gray text.
        switch (v.getId()) {
            case R.id.home_radio:
                mFragmentManager.beginTransaction().show(mFragments[0]).commit();
                ivHome.setBackgroundResource(R.mipmap.ic_home_active);
                tvHome.setTextColor(ContextCompat.getColor(mContext,R.color.new_colorPrimary));
                ivMarketing.setBackgroundResource(R.mipmap.ic_reward_normal);
                tvMarketing.setTextColor(ContextCompat.getColor(mContext,R.color.text_gray));
                ivReward.setBackgroundResource(R.mipmap.ic_money_normal);
                tvReward.setTextColor(ContextCompat.getColor(mContext,R.color.text_gray));
                ivMe.setBackgroundResource(R.mipmap.ic_me_normal);
                // Home, marketing and me share one status bar color, and reward uses another.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(Color.parseColor("#FE825F"));
                }
                tvMe.setTextColor(ContextCompat.getColor(mContext,R.color.text_gray));
                break;
            case R.id.marketing_radio:
                mFragmentManager.beginTransaction().show(mFragments[1]).commit();
                ivHome.setBackgroundResource(R.mipmap.ic_home_normal);
                tvHome.setTextColor(ContextCompat.getColor(mContext,R.color.text_gray));
                ivMarketing.setBackgroundResource(R.mipmap.ic_reward_active);
                tvMarketing.setTextColor(ContextCompat.getColor(mContext,R.color.new_colorPrimary));
                ivReward.setBackgroundResource(R.mipmap.ic_money_normal);
                tvReward.setTextColor(ContextCompat.getColor(mContext,R.color.text_gray));
                ivMe.setBackgroundResource(R.mipmap.ic_me_normal);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(Color.parseColor("#FE825F"));
                }
                tvMe.setTextColor(ContextCompat.getColor(mContext,R.color.text_gray));
                break;
            case R.id.reward_radio:
                // This case sets the status bar color before the fragment transaction, which does
                // not change the result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(Color.parseColor("#00C3E1"));
                }
                mFragmentManager.beginTransaction().show(mFragments[2]).commit();
                ivHome.setBackgroundResource(R.mipmap.ic_home_normal);
                tvHome.setTextColor(ContextCompat.getColor(mContext,R.color.text_gray));
                ivMarketing.setBackgroundResource(R.mipmap.ic_reward_normal);
                tvMarketing.setTextColor(ContextCompat.getColor(mContext,R.color.text_gray));
                ivReward.setBackgroundResource(R.mipmap.ic_money_active);
                tvReward.setTextColor(ContextCompat.getColor(mContext,R.color.new_colorPrimary));
                ivMe.setBackgroundResource(R.mipmap.ic_me_normal);
                tvMe.setTextColor(ContextCompat.getColor(mContext,R.color.text_gray));
                break;
            case R.id.me_radio:
                mFragmentManager.beginTransaction().show(mFragments[3]).commit();
                ivHome.setBackgroundResource(R.mipmap.ic_home_normal);
                tvHome.setTextColor(ContextCompat.getColor(mContext,R.color.text_gray));
                ivMarketing.setBackgroundResource(R.mipmap.ic_reward_normal);
                tvMarketing.setTextColor(ContextCompat.getColor(mContext,R.color.text_gray));
                ivReward.setBackgroundResource(R.mipmap.ic_money_normal);
                tvReward.setTextColor(ContextCompat.getColor(mContext,R.color.text_gray));
                ivMe.setBackgroundResource(R.mipmap.ic_me_active);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(Color.parseColor("#FE825F"));
                }
                tvMe.setTextColor(ContextCompat.getColor(mContext,R.color.new_colorPrimary));
                break;
            // Any other view leaves every fragment hidden and every icon background cleared.
            default:
                break;
        }
    }

    /**
     * 重写双击退出
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys keep the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // First press: set the flag, show a toast and schedule a reset. For example, a press at 0
        // s and another at 1.5 s exits, while a second press at 2.5 s only shows the toast again.
        if (!isExit) {
            isExit = true;
            ToastUtil.bottomToast("再按一次退出应用", mContext);
            // The reset runs on the timer's own thread after 2000 ms.
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; //取消退出
                }
            }, 2000); // 2秒后重置退出标记
        } else {
            // Finishes the activity and then ends the whole process.
            finish();
            System.exit(0);
        }
        // Returns false for back in both branches, so the default back action is not run here.
        return false;
    }

    /**
     * Called from outside this class to jump to a tab: 1 selects the marketing tab and 2 the
     * reward tab. Unlike onClick, it does not change the status bar color.
     */
    public void showChose(int chose) {
        // Hides every fragment first, so any value other than 1 or 2 leaves the screen with no
        // fragment shown and the icons unchanged.
        mFragmentManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2]).hide(mFragments[3]).commit();
        if (chose == 1) { //跳转终端推广
            mFragmentManager.beginTransaction().show(mFragments[1]).commit();
            ivHome.setBackgroundResource(R.mipmap.ic_home_normal);
            tvHome.setTextColor(ContextCompat.getColor(mContext,R.color.text_gray));
            ivMarketing.setBackgroundResource(R.mipmap.ic_reward_active);
            tvMarketing.setTextColor(ContextCompat.getColor(mContext,R.color.new_colorPrimary));
            ivReward.setBackgroundResource(R.mipmap.ic_money_normal);
            tvReward.setTextColor(ContextCompat.getColor(mContext,R.color.text_gray));
            ivMe.setBackgroundResource(R.mipmap.ic_me_normal);
            tvMe.setTextColor(ContextCompat.getColor(mContext,R.color.text_gray));
        }else if(chose==2){ //跳转个人赏金
            mFragmentManager.beginTransaction().show(mFragments[2]).commit();
            ivHome.setBackgroundResource(R.mipmap.ic_home_normal);
            tvHome.setTextColor(ContextCompat.getColor(mContext,R.color.text_gray));
            ivMarketing.setBackgroundResource(R.mipmap.ic_reward_normal);
            tvMarketing.setTextColor(ContextCompat.getColor(mContext,R.color.text_gray));
            ivReward.setBackgroundResource(R.mipmap.ic_money_active);
            tvReward.setTextColor(ContextCompat.getColor(mContext,R.color.new_colorPrimary));
            ivMe.setBackgroundResource(R.mipmap.ic_me_normal);
            tvMe.setTextColor(ContextCompat.getColor(mContext,R.color.text_gray));
        }
    }
}
