/*
 * Holds app-wide session values in static fields and sets up the image loader once in onCreate. It
 * also owns one Volley queue, created on first use, that requests are added to and cancelled from
 * by tag.
 */
package com.bradano.yohoo.base;

import android.app.Activity;
import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口: 全局会话状态、图片加载配置和 Volley 请求队列
 */
public class BaseApplication extends Application {

    /** 会话id (旧版页面使用) */
    public static String session_id;
    public static String user_id;
    /** 营销数据中当前选中的文章 */
    public static String article_id;
    public static String article_url;
    /** 我的页面上次显示时的登录状态 */
    public static boolean isLogin;
    /** 所有 displayImage 调用共用的图片显示配置 */
    public static DisplayImageOptions options;

    private static BaseApplication instance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so that getInstance and getScreenWidth work for the rest of the process.
        // Both depend on onCreate having run.
        instance = this;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build();
        // Must run before any displayImage call. The banner adapter also passes options
        // explicitly.
        ImageLoader.getInstance().init(config);
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * 屏幕宽度(像素)
     */
    public static int getScreenWidth() {
        return instance.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 会员升级页面登记自己; 没有代码读取这些页面, 所以不保存
     */
    public void addActivity(Activity activity) {
    }

    private RequestQueue getRequestQueue() {
        // Created on first use, so no queue exists until a request is added.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // The tag lets cancelPendingRequests, called with the same tag, cancel this request.
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    public void cancelPendingRequests(Object tag) {
        // A null queue means no request was ever added, so there is nothing to cancel.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
