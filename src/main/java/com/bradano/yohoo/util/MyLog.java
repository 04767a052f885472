/*
 * Writes request URLs, responses, raw results and each request parameter to the info log under the
 * tag YoHoo, one line per parameter.
 */
package com.bradano.yohoo.util;

import android.util.Log;

import java.util.Map;

/**
 * 网络请求日志
 */
public class MyLog {

	private static final String TAG = "YoHoo";

	public static void logUrl(String url) {
		Log.i(TAG, "url: " + url);
	}

	public static void logResponse(String response) {
		Log.i(TAG, "response: " + response);
	}

	public static void logResult(String result) {
		Log.i(TAG, result);
	}

	public static void LogMap(Map<String, String> map) {
		for (Map.Entry<String, String> entry : map.entrySet()) {
			Log.i(TAG, "param: " + entry.getKey() + "=" + entry.getValue());
		}
	}
}
