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
        super(context, R.style.dialog_loading);
        setContentView(R.layout.dialog_reward_rule);
        TextView tvConfirm = (TextView) findViewById(R.id.dialog_reward_rule_confirm);
        tvConfirm.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
