/*
 * Builds a focusable popup from the xunshang_popuwindow layout with two tappable rows whose labels
 * come from the constructor. A tap on either row goes to the single Popuclick callback with the
 * tapped row view, so the caller tells the rows apart by view ID. The popup's size is fixed by the
 * caller's width and height.
 */
package com.bradano.yohoo.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradano.yohoo.R;

public class XunshangPopuwindow extends PopupWindow {
    private View mainView;
    private LinearLayout linelayout1, linelayout2;
    private TextView textview1, textview2;

    public XunshangPopuwindow(Context context, String text1, String text2, int width, int height, final Popuclick popuclick) {
        super(context);
        mainView = LayoutInflater.from(context).inflate(R.layout.xunshang_popuwindow, null);
        linelayout1 = (LinearLayout) mainView.findViewById(R.id.linelayout1);
        linelayout2 = (LinearLayout) mainView.findViewById(R.id.linelayout2);
        textview1 = (TextView) mainView.findViewById(R.id.text1);
        textview2 = (TextView) mainView.findViewById(R.id.text2);
        textview1.setText(text1);
        textview2.setText(text2);
        setFocusable(true);
        // Both rows share one callback, and v.getId() is R.id.linelayout1 or R.id.linelayout2
        // depending on the row tapped.
        linelayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popuclick.onclick(v);
            }
        });
        linelayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popuclick.onclick(v);
            }
        });
        setContentView(mainView);
        setWidth(width);
        setHeight(height);
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public interface Popuclick {
        void onclick(View v);
    }
}
