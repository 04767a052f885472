package com.bradano.yohoo.util;

import android.content.Context;

import com.bradano.yohoo.widget.SwipeMenuRefreshMoreListview;

/**
 * 给列表加上左滑"删除"菜单
 */
public class SwipeMenuCreatorUtils_zhq {

	private SwipeMenuCreatorListener listener;

	/** 删除的回调，position为数据下标 */
	public interface SwipeMenuCreatorListener {
		void delete(int position);
	}

	public SwipeMenuCreatorUtils_zhq(Context context, SwipeMenuRefreshMoreListview listview) {
		int width = (int) (90 * context.getResources().getDisplayMetrics().density);
		listview.setMenuItem("删除", 0xFFF93F25, width);
		listview.setOnMenuItemClickListener(new SwipeMenuRefreshMoreListview.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position) {
				listener.delete(position);
			}
		});
	}

	public void setlistener(SwipeMenuCreatorListener listener) {
		this.listener = listener;
	}
}
