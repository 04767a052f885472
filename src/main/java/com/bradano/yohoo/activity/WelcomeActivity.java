/*
 * Splash screen that starts push, asks the server for a session id and an optional guide picture,
 * then moves on to MainActivity. check_session sends the stored session id if there is one, and
 * mCallback saves the returned id and image path, then posts message 1. mHandler then either
 * starts the five-second countdown at once or first loads the picture; the picture's listener
 * starts the countdown when loading completes or fails. TimeCount counts the skip label down and
 * opens MainActivity when it ends. Tapping the label cancels it and opens MainActivity early.
 */
package com.bradano.yohoo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.util.SharedPreferenceUtil;
import com.bradano.yohoo.util.ToastUtil;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 欢迎界面
 */

public class WelcomeActivity extends Activity implements View.OnClickListener {
    private Context mContext;
    private ImageView mImageView;
    private TextView mTextView;
    private TimeCount mTimeCount;
    private Handler mHandler;
    private SharedPreferenceUtil mUtil;
    private View view;
    /**
     * Relative guide picture path from the server. An empty value means no picture, and message 1
     * then starts the countdown directly.
     */
    private String imgUrl = "";
    private ImageLoadingListener imageLoadingListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        view = View.inflate(this, R.layout.activity_welcome, null);
        setContentView(view);
        mUtil = new SharedPreferenceUtil(this);
        mContext = this;
        PushManager.getInstance().initialize(this.getApplicationContext());
        init();
        check_session();
    }

    private void init() {
        mImageView = (ImageView) findViewById(R.id.welcome_img);
        mTextView = (TextView) findViewById(R.id.welcome_ignore);
        // Alpha 60 out of 255 leaves the skip label's background mostly transparent.
        mTextView.getBackground().setAlpha(60);
        // Five seconds in total, ticking once per second.
        mTimeCount = new TimeCount(5000, 1000);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        ToastUtil.centralToast(getResources().getString(R.string.http_common_failure), mContext);
                        break;
                    case 1:
                        // mCallback stores an empty string when guidepic is missing or JSON null,
                        // so this branch covers both cases.
                        if (imgUrl.equals("")) {
                            mTimeCount.start();
                        } else {
                            ImageLoader imageLoader = ImageLoader.getInstance();
                            // The relative path is appended to the server base; the listener
                            // decides when the countdown begins.
                            imageLoader.displayImage("http://shop.example/" + imgUrl, mImageView, BaseApplication.options, imageLoadingListener);
                        }
                        break;
                }
            }
        };

        imageLoadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Start and end alpha are both 1.0, so the image stays fully visible for the 3000
                // ms the animation runs.
                AlphaAnimation mAnimation = new AlphaAnimation(1.0f, 1.0f);
                mAnimation.setDuration(3000);
                mImageView.setAnimation(mAnimation);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                mTimeCount.start();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Only this path makes the skip label visible; the other paths start the countdown
                // without changing its visibility.
                mTextView.setVisibility(View.VISIBLE);
                mTimeCount.start();

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        };

        mTextView.setOnClickListener(this);
    }

    private StringCallback mCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            // Starting the countdown on error still moves the user on to MainActivity after five
            // seconds, alongside the failure toast.
            mTimeCount.start();
            mHandler.sendEmptyMessage(0);
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                String session_id = new JsonParser().parse(response).getAsJsonObject()
                        .get("info").getAsJsonObject().get("session_id").getAsString();
                JsonElement guidepic = new JsonParser().parse(response).getAsJsonObject()
                        .get("info").getAsJsonObject().get("guidepic");
                // A guidepic that is absent or JSON null both become "", which message 1 treats as
                // having no picture.
                imgUrl = guidepic == null || guidepic.isJsonNull() ? "" : guidepic.getAsString();
                mUtil.setContent("session_id", session_id);
                mHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                // A missing field or malformed JSON goes through onError, so the countdown still
                // starts and the failure toast is shown.
                onError(null, e, id);
            }
        }
    };

    private void check_session() {
        String local_session_id = mUtil.getContent("session_id");
        // With no stored id, the same endpoint is called without a session_id parameter; the reply
        // is handled the same way in both cases.
        if (!TextUtils.isEmpty(local_session_id)) {
            OkHttpUtils
                    .get()
                    .url("http://shop.example/Index-app_session_id.html")
                    .addParams("session_id", local_session_id)
                    .build()
                    .execute(mCallback);
        } else {
            OkHttpUtils
                    .get()
                    .url("http://shop.example/Index-app_session_id.html")
                    .build()
                    .execute(mCallback);
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔countDownInterval
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 3999 ms remaining shows as "3s".
            mTextView.setText("跳过广告(" + millisUntilFinished / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            Intent intent = new Intent(mContext, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.welcome_ignore:
                // Cancelling first stops onFinish from opening MainActivity a second time.
                mTimeCount.cancel();
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending onFinish from opening MainActivity after this screen has
        // already been destroyed, for example when the user leaves early.
        mTimeCount.cancel();
    }
}
