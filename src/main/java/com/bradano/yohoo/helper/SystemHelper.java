/*
 * Static helpers. The version name and timestamp formatting are passed on to SystemUtil, and
 * isConnected asks ConnectivityManager for the active network.
 */
package com.bradano.yohoo.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bradano.yohoo.util.SystemUtil;

public class SystemHelper {

	/**
	 * 获取版本名称
	 */
	public static String getAppVersionName(Context context) {
		return SystemUtil.getAppVersionName(context);
	}

	/**
	 * 时间戳（秒）转为时间字符串
	 */
	public static String getTimeStr(String time) {
		return SystemUtil.getTimeStr(time);
	}

	/**
	 * 网络是否连接
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Returns false both when no network is active and when the active network is not
		// connected yet.
		return info != null && info.isConnected();
	}
}
