/*
 * Shows a nickname-entry dialog with cancel and confirm buttons. Confirm hands the trimmed text to
 * the ModityTextListener and then closes the dialog, while cancel only closes it. Touch handling
 * is narrowed so that ACTION_DOWN events skip the Dialog default.
 */
package com.bradano.yohoo.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bradano.yohoo.R;

public class YohooEditNicknameDialog extends Dialog implements View.OnClickListener {

    Context context;
    Button cancel;
    Button confirm;
    EditText edit_nickname;
    ModityTextListener moditytextListener;
    String data;

    public YohooEditNicknameDialog(Context context,
                                   ModityTextListener moditytextListener, String data, String str,
                                   boolean isCancel) {
        super(context, R.style.dialog_loading);
        setContentView(R.layout.yohoo_edit_nick_name_dialog);
        this.moditytextListener = moditytextListener;
        this.context = context;
        cancel = (Button) findViewById(R.id.yohoo_dialog_cancel);
        edit_nickname=(EditText) findViewById(R.id.eidt_nickname);
        confirm = (Button) findViewById(R.id.yohoo_dialog_confirm);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.yohoo_dialog_cancel) {
            dismiss();
        } else if (v.getId() == R.id.yohoo_dialog_confirm) {
            // The listener runs before dismiss. The text is trimmed, so "  Ann " arrives as "Ann"
            // and input made only of spaces arrives as an empty string.
            moditytextListener.onClick(edit_nickname.getText().toString().trim());
            dismiss();
        }
    }

    public interface ModityTextListener {
        void onClick(String edit__nickname_str);
    }

}
