/*
 * Binds a list of XuanShangBean items to list rows, using a three-picture layout for items with
 * more than one image and a one-picture layout otherwise. getView reuses the holder kept in the
 * row's tag. It fills the title and the labelled money, peach and reward-side texts from string
 * resources, shows the type row and hides the caoGao and from views. Pictures are loaded through
 * the shared ImageLoader with the application-wide options. An image view with nothing to show has
 * its pending load cancelled and its drawable cleared.
 */
package com.bradano.yohoo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.bean.XuanShangBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class XS_XuanShangListAdapter extends BaseAdapter {

	/**
	 * The constructor and updataLists keep the caller's list reference without copying it. It must
	 * be non-null, because getCount calls size() on it.
	 */
	private List<XuanShangBean> datalist = new ArrayList<XuanShangBean>();

	/**
	 * Swaps in a new list and triggers a redraw, so the list view asks getCount and getView again.
	 */
	public void updataLists(List<XuanShangBean> datas) {
		this.datalist = datas;
		this.notifyDataSetChanged();
	}

	public XS_XuanShangListAdapter(Context context,
			List<XuanShangBean> dataLists) {
		super();
		this.context = context;
		datalist = dataLists;

	}

	public Context context;

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	/**
	 * Three images gives 3, while one or none gives 1. getImages() must not return null here.
	 * Because the list view recycles rows only within one type, a reused view always has the
	 * matching layout.
	 */
	public int getItemViewType(int position) {
		int size = datalist.get(position).getImages().size();

		if (size > 1) {
			return 3;
		} else {
			return 1;
		}
	}

	public int getViewTypeCount() {
		// Must exceed the largest returned type (3).
		return 4;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		Viewholder viewholder = null;
		int type = getItemViewType(position);

		if (view == null) {
			viewholder = new Viewholder();
			if (type == 3) {
				// The three-picture layout shares its view ids with the news rows. The single
				// layout below has no photo2 or photo3, so those holder fields stay null for it.
				view = View.inflate(context, R.layout.adapter_home_news3, null);
				viewholder.title = (TextView) (view
						.findViewById(R.id.adapter_home_news3_title));
				viewholder.from = (TextView) (view
						.findViewById(R.id.adapter_home_news3_from));
				viewholder.photo = (ImageView) (view
						.findViewById(R.id.adapter_home_news3_photo1));
				viewholder.photo2 = (ImageView) (view
						.findViewById(R.id.adapter_home_news3_photo2));
				viewholder.photo3 = (ImageView) (view
						.findViewById(R.id.adapter_home_news3_photo3));
				viewholder.caoGao = (TextView) (view
						.findViewById(R.id.adapter_home_news3_caogao));
				viewholder.type1 = (TextView) (view
						.findViewById(R.id.adapter_home_news3_type1));
				viewholder.type2 = (TextView) (view
						.findViewById(R.id.adapter_home_news3_type2));
				viewholder.type3 = (TextView) (view
						.findViewById(R.id.adapter_home_news3_type3));
				viewholder.TypeLin = (LinearLayout) (view
						.findViewById(R.id.adapter_home_news3_typeLin));
				view.setTag(viewholder);
			} else {
				view = View.inflate(context, R.layout.adapter_home_news, null);
				viewholder.title = (TextView) (view
						.findViewById(R.id.adapter_home_news_title));
				viewholder.from = (TextView) (view
						.findViewById(R.id.adapter_home_news_from));
				viewholder.photo = (ImageView) (view
						.findViewById(R.id.adapter_home_news_photo));
				viewholder.caoGao = (TextView) (view
						.findViewById(R.id.adapter_home_news_caogao));
				viewholder.type1 = (TextView) (view
						.findViewById(R.id.adapter_home_news_type1));
				viewholder.type2 = (TextView) (view
						.findViewById(R.id.adapter_home_news_type2));
				viewholder.type3 = (TextView) (view
						.findViewById(R.id.adapter_home_news_type3));
				viewholder.TypeLin = (LinearLayout) (view
						.findViewById(R.id.adapter_home_news_typeLin));
				view.setTag(viewholder);
			}
		} else {
			viewholder = (Viewholder) view.getTag();
		}

		viewholder.title.setText(datalist.get(position).getTitle());
		// For example, a money value of "50" shows as xianjing_ + "50" + yuan, and peach is built
		// the same way with taozi_ and a.
		viewholder.type1.setText(context.getString(R.string.xianjing_)
				+ datalist.get(position).getMoney() + context.getString(R.string.yuan));
		viewholder.type2.setText(context.getString(R.string.taozi_)
				+ datalist.get(position).getPeach() + context.getString(R.string.a));
		
		// Comparing from the literal side treats a null reward as not "1", which gives the
		// individual label.
		if("1".equals(datalist.get(position).getReward())){
			
			viewholder.type3.setText(context.getString(R.string.xuanshangfang_)
					+ context.getString(R.string.qiye));
		}else {
			viewholder.type3.setText(context.getString(R.string.xuanshangfang_)
					+ context.getString(R.string.geren));
		}
		
		// Visibility is set on every bind so that reused rows end up in the same state whatever
		// they showed before.
		viewholder.type1.setVisibility(View.VISIBLE);
		viewholder.type2.setVisibility(View.VISIBLE);
		viewholder.type3.setVisibility(View.VISIBLE);
		viewholder.TypeLin.setVisibility(View.VISIBLE);
		viewholder.caoGao.setVisibility(View.GONE);
		viewholder.from.setVisibility(View.GONE);

		ImageLoader imageLoader = ImageLoader.getInstance();
		if (type == 3) {
			// Type 3 guarantees at least two images. The third view is filled only when a third
			// image exists (else cleared, as a recycled row may hold another item's picture), and
			// later ones are skipped. Elements must be banner objects.
			imageLoader.cancelDisplayTask(viewholder.photo3);
			viewholder.photo3.setImageDrawable(null);
			// Because the type is 3, there are at least two images, so photo2 always receives a
			// new load and needs no clearing.
			for (int i = 0; i < datalist.get(position).getImages().size(); i++) {
				if (i == 0) {
					imageLoader.displayImage(datalist.get(position)
							.getImages().get(0).getOriginal_img(),
							viewholder.photo, BaseApplication.options);
				}
				// The index selects the target view: 1 goes to photo2 and 2 goes to photo3.
				if (i == 1
						&& datalist.get(position).getImages() != null
						&& datalist.get(position).getImages().size() > 0
						&& datalist.get(position).getImages().get(1) != null
						&& viewholder.photo2 != null) {
					imageLoader.displayImage(datalist.get(position)
							.getImages().get(1).getOriginal_img(),
							viewholder.photo2, BaseApplication.options);
				}
				if (i == 2
						&& datalist.get(position).getImages() != null
						&& datalist.get(position).getImages().size() > 0
						&& datalist.get(position).getImages().get(2) != null
						&& viewholder.photo3 != null) {

					imageLoader.displayImage(datalist.get(position)
							.getImages().get(2).getOriginal_img(),
							viewholder.photo3, BaseApplication.options);

				}
			}

		} else {

			// Loads the first image only if one exists.
			if (datalist.get(position).getImages() != null
					&& datalist.get(position).getImages().size() > 0
					&& datalist.get(position).getImages().get(0) != null) {

				imageLoader.displayImage(datalist.get(position).getImages()
						.get(0).getOriginal_img(), viewholder.photo,
						BaseApplication.options);

			} else {
				// A recycled row must not keep the previous item's picture, nor get it from a load still running.
				imageLoader.cancelDisplayTask(viewholder.photo);
				viewholder.photo.setImageDrawable(null);
			}
		}

		return view;
	}

	/**
	 * Filled when a layout is inflated and stored in the row's tag. photo2 and photo3 are null for
	 * the single layout.
	 */
	private class Viewholder {
		TextView title;
		TextView from;
		ImageView photo;
		ImageView photo2;
		ImageView photo3;
		TextView caoGao;
		TextView type1;
		TextView type2;
		TextView type3;
		LinearLayout TypeLin;

	}

}
