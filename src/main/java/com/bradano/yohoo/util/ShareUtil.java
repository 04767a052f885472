/*
 * Reads and writes strings and booleans in the private YoHoo preferences file. A missing string
 * reads as null and a missing flag as false, and each write commits synchronously.
 */
package com.bradano.yohoo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储，与SharedPreferenceUtil同用"YoHoo"文件
 */
public class ShareUtil {

	private SharedPreferences sp;

	public ShareUtil(Context context) {
		sp = context.getSharedPreferences("YoHoo", Context.MODE_PRIVATE);
	}

	public String GetContent(String key) {
		return sp.getString(key, null);
	}

	public void SetContent(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public boolean GetStatus(String key) {
		return sp.getBoolean(key, false);
	}

	public void SetStatus(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
