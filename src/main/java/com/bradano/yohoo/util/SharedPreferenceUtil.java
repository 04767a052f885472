/*
 * Reads and writes single values in the app's private "YoHoo" preferences file through one editor
 * created in the constructor. Each setter writes one key and commits at once, so the value is on
 * disk when the call returns. Missing keys read as null, 0 or false.
 */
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
		// The editor is shared by every setter. Each commit writes only the changes made since the
		// last commit.
		mEditor = sp.edit();
	}

	public void setContent(String name, String content) {
		mEditor.putString(name, content);
		mEditor.commit();
	}

	public String getContent(String name) {
		return sp.getString(name, null);
	}

	public void setInt(String name, int content) {
		mEditor.putInt(name, content);
		mEditor.commit();
	}

	public int getInt(String name) {
		// Reading a key with a getter of a different type than the one used to store it throws
		// ClassCastException.
		return sp.getInt(name, 0);
	}

	public void setLogin(String name, boolean isLogin) {
		mEditor.putBoolean(name, isLogin);
		mEditor.commit();
	}

	public boolean getLogin(String name) {
		return sp.getBoolean(name, false);
	}

	public void setIsChange(String name, boolean isChange) {
		mEditor.putBoolean(name, isChange);
		mEditor.commit();
	}

	public boolean getIsChange(String name) {
		return sp.getBoolean(name, false);
	}
	
}
