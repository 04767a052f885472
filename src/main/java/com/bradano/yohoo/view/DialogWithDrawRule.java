package com.bradano.yohoo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bradano.yohoo.R;

/**
 * 提现规则对话框
 */
public class DialogWithDrawRule extends Dialog implements View.OnClickListener {

    public DialogWithDrawRule(Context context) {
        super(context, R.style.dialog_loading);
        setContentView(R.layout.dialog_withdraw_rule);
        TextView tvConfirm = (TextView) findViewById(R.id.dialog_withdraw_rule_confirm);
        tvConfirm.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
