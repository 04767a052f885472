package com.bradano.yohoo.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {

	private SharedPreferences sp;

	private Context mContext;
	private SharedPreferences.Editor mEditor;


	public SharedPreferenceUtil(Context context) {
		mContext = context;
		sp = mContext.getSharedPreferences("YoHoo", Context.MODE_PRIVATE);
		mEditor = sp.edit();
	}

	public void setContent(String name, String content) {
		mEditor.putString(name, content);
		mEditor.commit();
	}

	public String getContent(String name) {
		String content = sp.getString(name, null);
		return content;
	}

	public void setInt(String name, int content) {
		mEditor.putInt(name, content);
		mEditor.commit();
	}

	public int getInt(String name) {
		int content = sp.getInt(name, 0);
		return content;
	}

	public void setLogin(String name, boolean isLogin) {
		mEditor.putBoolean(name, isLogin);
		mEditor.commit();
	}

	public boolean getLogin(String name) {
		boolean isLogin = sp.getBoolean(name, false);
		return isLogin;
	}

	public void setIsChange(String name, boolean isChange) {
		mEditor.putBoolean(name, isChange);
		mEditor.commit();
	}

	public boolean getIsChange(String name) {
		boolean isChange = sp.getBoolean(name, false);
		return isChange;
	}
	
}
