/*
 * Binds message-center entries to rows through AppAdapter, filling each row's title, content and a
 * time string that SystemHelper.getTimeStr formats from the entry's add time.
 */
package com.bradano.yohoo.adapter;

import android.content.Context;

import com.bradano.yohoo.R;
import com.bradano.yohoo.bean.messageCenterBean;
import com.bradano.yohoo.helper.SystemHelper;

import java.util.List;

/**
 * 消息中心条目适配器
 * 
 */
public class Me_messageCenterAdapter extends
		AppAdapter<messageCenterBean> {
	public Me_messageCenterAdapter(List<messageCenterBean> list, Context context,
			int layoutId) {
		super(list, context, layoutId);
	}

	/**
	 * Swaps the inherited mList reference for the caller's list and redraws; the adapter then
	 * reads that same list object.
	 */
	public void updatalist(List<messageCenterBean> list){  
		mList = list;
		notifyDataSetChanged();
	}
	@Override
	public void convert(com.bradano.yohoo.adapter.AppAdapter.ViewHolder holder,
			messageCenterBean bean, int position) {
		holder.setText(R.id.messageCenter_title, bean.getTitle());  //标题
		holder.setText(R.id.messageCenter_content, bean.getContent());  //内容
		holder.setText(R.id.messageCenter_time, SystemHelper.getTimeStr(bean.getAdd_time())); //时间
	}

}
