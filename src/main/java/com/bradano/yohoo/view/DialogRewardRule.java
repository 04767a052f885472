package com.bradano.yohoo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bradano.yohoo.R;

/**
 * 悬赏规则对话框
 */
public class DialogRewardRule extends Dialog implements View.OnClickListener {

    public DialogRewardRule(Context context) {
        this(context, R.layout.dialog_reward_rule, R.id.dialog_reward_rule_confirm);
    }

    /** The same dialog with another rule's layout and its confirm button (DialogWithDrawRule). */
    protected DialogRewardRule(Context context, int layout, int confirm) {
        super(context, R.style.dialog_loading);
        setContentView(layout);
        TextView tvConfirm = (TextView) findViewById(confirm);
        tvConfirm.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
