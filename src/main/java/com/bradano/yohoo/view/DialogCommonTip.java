package com.bradano.yohoo.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.bradano.yohoo.R;

/**
 * 加载提示对话框, 显示传入的文字 (如 "加载中...")
 */
public class DialogCommonTip extends Dialog {

    public DialogCommonTip(Context context, String text) {
        super(context, R.style.dialog_loading);
        setContentView(R.layout.dialog_common_tip);
        TextView tvText = (TextView) findViewById(R.id.dialog_common_tip_text);
        tvText.setText(text);
        setCanceledOnTouchOutside(false);
    }
}
