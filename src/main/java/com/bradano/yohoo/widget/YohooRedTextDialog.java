/*
 * Shows a dialog with up to three optional text rows, a close icon, a confirm button and an
 * optional right-hand button, and each row is shown or removed by its own flag. Button labels and
 * row texts come from the constructor. The confirm and right buttons report to two separate
 * listeners and leave the dialog open, so the caller must dismiss it; only the close icon
 * dismisses it here.
 */
package com.bradano.yohoo.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradano.yohoo.R;

public class YohooRedTextDialog extends Dialog implements View.OnClickListener {

    Context context;
    ImageView cancel;
    LinearLayout linearLayout1,linearLayout2,linearLayout3;
    Button confirm;
    Button cancel_btn;
    TextView content1,content2,content3;
    ModityRedTextListener moditytextListener;
    ModityRedText_RightListener righlistener;
    String data;

    public YohooRedTextDialog(Context context,
                              ModityRedTextListener moditytextListener,ModityRedText_RightListener righlistener, String content__str1,String content__str2,String content__str3,
                              String confirmStr,String cancelStr,boolean btnIsShow,boolean linelayout1IsShow,boolean linelayout2IsShow,boolean linelayout3IsShow) {
        super(context, R.style.dialog_loading);
        setContentView(R.layout.yohoo_red_text_dialog);
        this.moditytextListener = moditytextListener;
        this.righlistener=righlistener;
        this.context = context;
        cancel = (ImageView) findViewById(R.id.yohoo_dialog_cancel);
        linearLayout1=(LinearLayout) findViewById(R.id.linelayout_dialog_content1);
        linearLayout2=(LinearLayout) findViewById(R.id.linelayout_dialog_content2);
        linearLayout3=(LinearLayout) findViewById(R.id.linelayout_dialog_content3);
        content1=(TextView)findViewById(R.id.yohoo_dialog_content_text2);
        content2=(TextView)findViewById(R.id.yohoo_dialog_content2_text2);
        content3=(TextView)findViewById(R.id.yohoo_dialog_content3_text1);
        confirm = (Button) findViewById(R.id.yohoo_dialog_confirm);
        cancel_btn = (Button) findViewById(R.id.yohoo_dialog_right_confirm);
        // With btnIsShow false, the right button keeps whatever visibility the layout gives it,
        // because nothing here hides it.
        if (btnIsShow) {
            cancel_btn.setVisibility(View.VISIBLE);
        }
        // A row's text is set only when its flag is true. With the flag false the row is GONE,
        // takes no space, and its string is ignored; for example, flags true, false, true show
        // rows one and three.
        if (linelayout1IsShow) {
            linearLayout1.setVisibility(View.VISIBLE);
            content1.setText(content__str1);
        }else{
            linearLayout1.setVisibility(View.GONE);
        }
        if (linelayout2IsShow) {
            linearLayout2.setVisibility(View.VISIBLE);
            content2.setText(content__str2);
        }else{
            linearLayout2.setVisibility(View.GONE);
        }
        if (linelayout3IsShow) {
            linearLayout3.setVisibility(View.VISIBLE);
            content3.setText(content__str3);
        }else{
            linearLayout3.setVisibility(View.GONE);
        }
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        // Labels are set on both buttons even when the right one has not been made visible.
        confirm.setText(confirmStr);
        cancel_btn.setText(cancelStr);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down events return false without calling super, which leaves Dialog's default handling,
        // including outside-touch cancel, to the other actions only.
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
        } else if (v.getId() == R.id.yohoo_dialog_right_confirm) {
            // Both listeners always receive an empty string, and the dialog stays open after
            // either call.
            righlistener.onClick("");
        } else if (v.getId() == R.id.yohoo_dialog_confirm) {
            moditytextListener.onClick("");
        }
    }

    public interface ModityRedTextListener {
        void onClick(String content__str);
    }
    public interface ModityRedText_RightListener {
        void onClick(String content__str);
    }

}
