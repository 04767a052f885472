/*
 * Popup with two promotion choices, inflated from popwindow_tuiguang. It takes the same
 * constructor arguments as FabuPopuWindow_hx and uses the same message scheme. The reward text
 * sends what=1 with "haoyou", and the marketing text sends what=3 with "yingxiao". No choice here
 * sends what=2. A handler written for both popups therefore needs no extra case for this one.
 */
package com.bradano.yohoo.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseApplication;

public class TuiGuangPopuWindow_hx extends PopupWindow implements OnClickListener{

	Activity context;
	View view;
	
	private TextView yingxiao;
	private TextView xuanshang;
	
	private BaseApplication application;
	private LinearLayout customer_dismiss;
	private LinearLayout container;
	private Button remark_dismiss;

	/**
	 * This is the caller's handler. Every click sends it a message, so it must be set before any
	 * click arrives.
	 */
	private Handler handler;
	public TuiGuangPopuWindow_hx(Activity c, int w,Handler handler) {
		super(c);
		context = c;
		view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popwindow_tuiguang,null);
		this.handler = handler;
		application = (BaseApplication) context.getApplicationContext();
		this.setContentView(view);
		this.setWidth(w);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.popwindow_style);
		// Zero alpha leaves only the layout visible. The non-null drawable also lets the focusable
		// popup close on an outside touch.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		initControls();
	}
	private  void  initControls(){
		yingxiao = (TextView) view.findViewById(R.id.Newsdetail_Yingxiao_tv);
		yingxiao.setOnClickListener(this);
		// This field is bound to the view with id Newsdetail_haoYou_tv, which is why its click
		// below reports "haoyou".
		xuanshang = (TextView) view.findViewById(R.id.Newsdetail_haoYou_tv);
		xuanshang.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Sends code 1, the same code FabuPopuWindow_hx sends for its "haoyou" row, so the
		// receiving handler treats both choices alike.
		if(v==xuanshang){
			Message message = handler.obtainMessage();
			message.obj = "haoyou";
			message.what=1;
			handler.sendMessage(message);
			dismiss();
		}

		// Sends code 3 with "yingxiao", matching the marketing choice in FabuPopuWindow_hx, and
		// then closes the popup.
		if(v==yingxiao) {
			Message message = handler.obtainMessage();
			message.obj = "yingxiao";
			message.what=3;
			handler.sendMessage(message);
			dismiss();
		}

		if (v==customer_dismiss){
			dismiss();
		}
	}

}
