/*
 * Base for newer screens. onCreate creates the preference helper, mHandler answers a message with
 * what 0 by dismissing the dialog and showing a toast, and checkJson checks server replies.
 * Subclasses set mDialog, and both failure paths dismiss it when it is present.
 */
package com.bradano.yohoo.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.bradano.yohoo.R;
import com.bradano.yohoo.util.SharedPreferenceUtil;
import com.bradano.yohoo.util.ToastUtil;
import com.bradano.yohoo.view.DialogCommonTip;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 新版页面的基类: 偏好设置、加载对话框、网络失败处理和返回结果检查
 */
public class BaseActivity extends AppCompatActivity {

    protected SharedPreferenceUtil mUtil;
    protected DialogCommonTip mDialog;

    /**
     * 0: 网络请求失败, 关闭加载对话框并提示
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other what value is ignored. The handler runs on the main looper, so messages
            // can be sent to it from request threads.
            if (msg.what == 0) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                ToastUtil.centralToast(getResources().getString(R.string.http_common_failure), BaseActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate before using mUtil, which stays null until this line
        // runs.
        mUtil = new SharedPreferenceUtil(this);
    }

    /**
     * status 为 1 (数字或字符串) 时返回 true; 否则关闭加载对话框并提示服务器返回的 info
     */
    public boolean checkJson(String json) {
        // The json must be an object with a status field, or Gson throws. Comparing as a string
        // accepts both 1 and "1".
        JsonObject object = new JsonParser().parse(json).getAsJsonObject();
        if (object.get("status").getAsString().equals("1")) {
            return true;
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }
        JsonElement info = object.get("info");
        if (info != null && info.isJsonPrimitive()) {
            ToastUtil.centralToast(info.getAsString(), this);
        }
        return false;
    }
}
