/*
 * Shows short toasts built from the central_toast layout, with the message placed in its text
 * view. The two methods differ only in where the toast sits: centred, or at the bottom raised by
 * an offset. Like any Toast, they must be called on a thread with a Looper, normally the main
 * thread.
 */
package com.bradano.yohoo.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bradano.yohoo.R;

public class ToastUtil {

	/**
	 * 显示Toast在界面中间
	 * @param msg 提示信息
	 * @param context
	 */
	public static void centralToast(String msg, Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.central_toast, null);
		TextView tvMsg = (TextView) view.findViewById(R.id.cetral_toast_msg);
		tvMsg.setText(msg);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}
	
	/**
	 * 显示Toast在界面下方
	 * @param msg 提示信息
	 * @param context
	 */
	public static void bottomToast(String msg, Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.central_toast, null);
		TextView tvMsg = (TextView) view.findViewById(R.id.cetral_toast_msg);
		tvMsg.setText(msg);
		Toast toast = new Toast(context);
		// The vertical offset is whatever formatDipToPx returns for 70 with this context, so it
		// lifts the toast above the bottom edge of the screen.
		toast.setGravity(Gravity.BOTTOM, 0, PixelFormat.formatDipToPx(context, 70));
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}
}
