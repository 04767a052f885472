// Plain stand-in for the Umeng share SDK's log helper: forwards to android.util.Log.
package com.umeng.socialize.utils;

public class Log {

	public static void i(String msg) {
		android.util.Log.i("umengsocial", msg);
	}
}
