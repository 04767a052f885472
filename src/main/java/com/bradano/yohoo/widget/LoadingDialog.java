package com.bradano.yohoo.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.bradano.yohoo.R;

/**
 * 加载对话框
 */
public class LoadingDialog extends Dialog {

	private TextView loadingText;

	public LoadingDialog(Context context) {
		super(context, R.style.dialog_loading);
		setContentView(R.layout.loading_dialog_layout);
		loadingText = (TextView) findViewById(R.id.loading_dialog_text);
		setCanceledOnTouchOutside(false);
	}

	public void setText(String text) {
		loadingText.setText(text);
	}
}
