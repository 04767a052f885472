package com.bradano.yohoo.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.bradano.yohoo.widget.LoadingDialog;

public abstract class BaseFragment extends Fragment {

	/**
	 * 初始化
	 */
	public abstract void init();

	/**
	 * 加载数据
	 */
	public abstract void loadData();

	public static LoadingDialog loadingDialog(Context context, String dialogText) {
		LoadingDialog dialog = new LoadingDialog(context);
		dialog.setText(dialogText);
		return dialog;
	}

	public static void showToast(Context context, String str) {
		if (context != null && str != null) {
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
		}
	}
}
