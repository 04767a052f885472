package com.bradano.yohoo.view;

import android.content.Context;

import com.bradano.yohoo.R;

/**
 * 提现规则对话框
 */
public class DialogWithDrawRule extends DialogRewardRule {

    public DialogWithDrawRule(Context context) {
        super(context, R.layout.dialog_withdraw_rule, R.id.dialog_withdraw_rule_confirm);
    }
}
