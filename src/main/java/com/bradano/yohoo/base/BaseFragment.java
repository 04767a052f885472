/*
 * Base fragment whose subclasses supply init and loadData. Its static dialog and toast helpers
 * pass their calls straight to the BaseActivtiy methods with the same names.
 */
package com.bradano.yohoo.base;

import android.content.Context;
import android.support.v4.app.Fragment;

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
		return BaseActivtiy.loadingDialog(context, dialogText);
	}

	public static void showToast(Context context, String str) {
		BaseActivtiy.showToast(context, str);
	}
}
