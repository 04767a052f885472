/*
 * Backs a list view from a List where every row inflates the same layout. getView reuses a
 * recycled row when it gets one, takes its ViewHolder back from the row's tag, and then passes the
 * holder, item and position to the subclass's convert, which fills the row through the holder's
 * setText.
 */
package com.bradano.yohoo.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 通用列表适配器: 每行使用同一个布局, 子类在 convert 中填充
 */
public abstract class AppAdapter<T> extends BaseAdapter {

	protected List<T> mList;
	protected Context mContext;
	private int mLayoutId;

	public AppAdapter(List<T> list, Context context, int layoutId) {
		mList = list;
		mContext = context;
		mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row. The new holder tags itself onto the
		// inflated row, and that tag is what lets the else branch cast getTag back to a holder.
		if (convertView == null) {
			holder = new ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		convert(holder, getItem(position), position);
		return holder.mConvertView;
	}

	public abstract void convert(ViewHolder holder, T item, int position);

	public static class ViewHolder {

		private View mConvertView;
		/**
		 * Caches findViewById results by id, so repeated convert calls on a recycled row skip the
		 * search through the view tree.
		 */
		private SparseArray<View> mViews = new SparseArray<View>();

		private ViewHolder(View convertView) {
			mConvertView = convertView;
			mConvertView.setTag(this);
		}

		private View getView(int viewId) {
			View view = mViews.get(viewId);
			if (view == null) {
				view = mConvertView.findViewById(viewId);
				mViews.put(viewId, view);
			}
			return view;
		}

		public void setText(int viewId, String text) {
			((TextView) getView(viewId)).setText(text);
		}
	}
}
