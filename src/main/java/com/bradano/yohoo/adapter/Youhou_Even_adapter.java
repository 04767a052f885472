/*
 * Shows a list of Event items, each row with a title and a picture loaded from the event's
 * original image address through the shared ImageLoader using the application-wide options. Rows
 * keep their holder in the view tag, so looking up child views happens only when a row is first
 * inflated.
 */
package com.bradano.yohoo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.bean.Event;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Youhou_Even_adapter extends BaseAdapter {
	/**
	 * The list is stored as given and must be non-null, because getCount calls size() on it.
	 */
	List<Event> listevent;
	private Context context;

	public Youhou_Even_adapter(List<Event> listevent, Context context) {
		this.context = context;
		this.listevent = listevent;
	}

	public class Viewholder {
		TextView title;
		ImageView img;
	}

	@Override
	public int getCount() {

		return listevent.size();
	}

	@Override
	public Object getItem(int position) {
		return listevent.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		Viewholder viewholder;
		if (convertView == null) {
			viewholder = new Viewholder();
			convertView = View.inflate(context, R.layout.youhou_event_item,null);
			viewholder.img = (ImageView) convertView.findViewById(R.id.event_img);
			viewholder.title = (TextView) convertView.findViewById(R.id.event_text);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}
		// A null title is shown as empty text.
		viewholder.title.setText(listevent.get(position).getTitle() == null ? ""
						: listevent.get(position).getTitle());
		// The image is loaded on every bind, so a recycled row is given the current event's
		// picture.
		imageLoader.displayImage(listevent.get(position).getOriginal_img(),
				viewholder.img, BaseApplication.options);
		return convertView;
	}

}
