package com.bradano.yohoo.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bradano.yohoo.R;

/**
 * 选择图片弹窗（拍照、从相册选择），创建后即在parent底部显示
 */
public class PicLibraryPopup extends PopupWindow implements View.OnClickListener {

	private onPopupItemClickListener listener;

	public interface onPopupItemClickListener {
		/** 从相册选择 */
		void onSelectClick();

		/** 拍照 */
		void onTakePhotoClick();
	}

	public PicLibraryPopup(Context context, View parent) {
		super(LayoutInflater.from(context).inflate(R.layout.pic_library_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		view.findViewById(R.id.pic_library_popup_take_photo).setOnClickListener(this);
		view.findViewById(R.id.pic_library_popup_select).setOnClickListener(this);
		view.findViewById(R.id.pic_library_popup_cancel).setOnClickListener(this);
		setOutsideTouchable(true);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public void setOnPopupItemClickListener(onPopupItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		switch (v.getId()) {
		case R.id.pic_library_popup_take_photo:
			listener.onTakePhotoClick();
			break;
		case R.id.pic_library_popup_select:
			listener.onSelectClick();
			break;
		}
	}
}
