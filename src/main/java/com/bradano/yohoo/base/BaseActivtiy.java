/*
 * Gives every activity a shared base: on creation it hides the window title and registers the
 * activity with ActivityManager, and on destruction it removes it again. It also offers a loading
 * dialog and toast helpers, while subclasses supply init and loadData.
 */
package com.bradano.yohoo.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.bradano.yohoo.R;
import com.bradano.yohoo.widget.LoadingDialog;

import net.tsz.afinal.FinalActivity;

public abstract class BaseActivtiy extends FinalActivity {
	
	
	
	/**
	 * 初始化
	 */
	public abstract void init();
	
	/**
	 * 加载数据
	 */
	public abstract void loadData();
	
	
	public LoadingDialog loading_dialog=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, so subclasses should set their content only after
		// calling super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityManager.getInstance().addActivity(this);
	}
	public void onDialogStart() {
		// Each call builds a new dialog and overwrites the field, so onDialogEnd dismisses only
		// the most recent one, and it does nothing if onDialogStart never ran.
		loading_dialog=new LoadingDialog(this);
		loading_dialog.setText(getString(R.string.loading));
		loading_dialog.show();
	}
	public void onDialogEnd() {
		if (loading_dialog!=null) {
			loading_dialog.dismiss();
		}
	}
	
	
	public static LoadingDialog loadingDialog(Context context,String dialogText){
		LoadingDialog dialog=new LoadingDialog(context);
		dialog.setText(dialogText);
		return dialog;
	}
	
	
	
	public static void showToast(Context context,String str) {
		if (context!=null&&str!=null) {
			Toast.makeText(context,str,Toast.LENGTH_SHORT).show();
		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().RemoveActivity(this);
	}

}
