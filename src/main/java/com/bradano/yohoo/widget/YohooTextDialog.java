/*
 * Shows a single-message dialog with a close icon, a confirm button and an optional right-hand
 * button, with the message and labels set by the constructor. The close icon and the right button
 * both just dismiss the dialog. Confirm calls the ModityTextListener with an empty string and
 * leaves the dialog open.
 */
package com.bradano.yohoo.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradano.yohoo.R;

public class YohooTextDialog extends Dialog implements View.OnClickListener {

    Context context;
    ImageView cancel;
    Button confirm;
    Button cancel_btn;
    TextView content;
    ModityTextListener moditytextListener;
    String data;

    public YohooTextDialog(Context context,
                           ModityTextListener moditytextListener, String data, String confirmStr,
                           String cancelStr,boolean btnIsShow) {
        super(context, R.style.dialog_loading);
        setContentView(R.layout.yohoo_text_dialog);
        this.moditytextListener = moditytextListener;
        this.context = context;
        cancel = (ImageView) findViewById(R.id.yohoo_dialog_cancel);
        content=(TextView)findViewById(R.id.yohoo_dialog_content);
        confirm = (Button) findViewById(R.id.yohoo_dialog_confirm);
        cancel_btn = (Button) findViewById(R.id.yohoo_dialog_right_confirm);
        // When btnIsShow is false, the right button's visibility is left as the layout declares
        // it.
        if (btnIsShow) {
            cancel_btn.setVisibility(View.VISIBLE);
        }
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        content.setText(data);
        confirm.setText(confirmStr);
        cancel_btn.setText(cancelStr);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN skips super, so only the other actions reach Dialog's
        // default touch handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.yohoo_dialog_cancel||v.getId() == R.id.yohoo_dialog_right_confirm) {
            dismiss();
        } else if (v.getId() == R.id.yohoo_dialog_confirm) {
            // No dismiss follows this call, so closing the dialog after confirm is the listener's
            // job.
            moditytextListener.onClick("");
        }
    }

    public interface ModityTextListener {
        void onClick(String content__str);
    }

}
