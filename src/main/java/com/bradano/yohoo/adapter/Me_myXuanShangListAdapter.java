/*
 * Binds a list of XuanShangBean items to list rows. An item with more than one image gets a
 * three-picture layout, and any other item gets a one-picture layout. getView reuses a holder kept
 * in the row's tag and fills the title, money, peach, reward side, review state and forward count.
 * When the forward count is set and not "0", tapping the Modify view opens a YohooTextDialog whose
 * button shows a toast and closes it. Pictures are first reset to a background colour and then
 * loaded through the shared ImageLoader, and the one listener passed to every load puts that
 * colour back if a load fails.
 */
package com.bradano.yohoo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.bean.XuanShangBean;
import com.bradano.yohoo.widget.YohooTextDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class Me_myXuanShangListAdapter extends BaseAdapter {

	/**
	 * The constructor and updataList both store the caller's list reference rather than a copy.
	 * Later changes to that list show up on the next redraw. The list must be non-null, because
	 * getCount calls size() on it.
	 */
	private List<XuanShangBean> datalist = new ArrayList<XuanShangBean>();
	/**
	 * One listener instance is shared by every image load this adapter starts. Only its failure
	 * callback does anything.
	 */
	ImageLoadingListener imageLoadingListener;
	/**
	 * Holds the dialog most recently opened from any row, so that the dialog's own button callback
	 * can reach it and close it.
	 */
	private YohooTextDialog yohooTextDialog;

	/**
	 * Replaces the whole list. notifyDataSetChanged makes the attached list view call getCount and
	 * getView again, so rows are rebuilt from the new data.
	 */
	public void updataList(List<XuanShangBean> datalist) {
		this.datalist = datalist;
		this.notifyDataSetChanged();
	}

	public Me_myXuanShangListAdapter(Context context,
			List<XuanShangBean> dataLists) {
		super();
		this.context = context;
		this.datalist = dataLists;
		imageLoadingListener = new ImageLoadingListener() {
			// 开始执行的
			public void onLoadingStarted(String imageUri, View view) {
			}

			// 加载失败
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// The view handed to the callback is the ImageView given to displayImage. On
				// failure it falls back to the same placeholder colour that getView sets before
				// loading.
				ImageView imageView = (ImageView) view;
				if (imageView != null) {
					imageView.setImageResource(R.color.Bg_person);
				}
			}

			// 加载成功 loadedImage:返回加载好的Bitmap对象
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}

			// 加载取消的
			public void onLoadingCancelled(String imageUri, View view) {
			}
		};
	}

	/**
	 * Used to inflate row layouts, read string resources and show the toast.
	 */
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
		// Every item reports id 0, so rows cannot be told apart by id.
		return 0;
	}

	/**
	 * The type is decided from the image count: three images gives 3, while one image or none
	 * gives 1. getImages() must return a non-null list here. The list view only hands a recycled
	 * row to a position of the same type, which is why getView can trust the layout of a reused
	 * view.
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
		// Type values must lie below this count. Only 1 and 3 are ever returned, and 4 covers
		// both.
		return 4;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		Viewholder viewholder = null;
		int type = getItemViewType(position);

		// A layout is inflated only when there is no recycled row; otherwise the holder saved with
		// setTag is fetched back.
		if (view == null) {
			viewholder = new Viewholder();
			if (type == 3) {
				view = View.inflate(context, R.layout.adapter_me_xuanshang3,
						null);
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
				viewholder.Modify = (TextView) (view
						.findViewById(R.id.adapter_me_xuan3_Modify));
				viewholder.Num = (TextView) (view.findViewById(R.id.adapter_me_xuan3_num));
				view.setTag(viewholder);
			} else {
				// The single-picture layout has no photo2 or photo3. Those holder fields stay
				// null, which is why the image code checks them before use.
				view = View.inflate(context, R.layout.adapter_me_xuanshang,
						null);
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
				viewholder.Modify = (TextView) (view
						.findViewById(R.id.adapter_me_xuan_Modify));
				viewholder.Num = (TextView) (view.findViewById(R.id.adapter_me_xuan_num));
				view.setTag(viewholder);
			}
		} else {
			viewholder = (Viewholder) view.getTag();
		}

		// Every field is set on each call because a recycled row still shows the previous item's
		// values.
		viewholder.title.setText(datalist.get(position).getTitle());
		viewholder.type1.setText("现金：" + datalist.get(position).getMoney());
		viewholder.type2.setText("桃子：" + datalist.get(position).getPeach());
		String Category = datalist.get(position).getReward();
		// A reward of "1" shows the enterprise label, and any other value, including null, shows
		// the individual label.
		if (Category != null && Category.equals("1")) {
			viewholder.type3.setText("悬赏方：企业");
		} else {
			viewholder.type3.setText("悬赏方：个人");
		}
		viewholder.caoGao.setVisibility(View.VISIBLE);
		String isOpen = datalist.get(position).getIs_open();
		// An is_open of "1" shows the tongguoshenhe string, and anything else shows shenhezhong.
		if (isOpen != null && isOpen.equals("1")) {
			viewholder.caoGao.setText(R.string.tongguoshenhe);
		} else {
			viewholder.caoGao.setText(R.string.shenhezhong);
		}

		String num = datalist.get(position).getForward();
		// The count is joined into the text as is, so a null count prints as the word null.
		viewholder.Num.setText("已转发数： " + num);
		// For example, "3" attaches the dialog listener, while "0" or null clears it in the else
		// branch.
		if (num != null && !num.equals("0")) {
			viewholder.Modify.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The message is built from two joined string resources, and the button text
					// is contact_service.
					yohooTextDialog = new YohooTextDialog(
							context,
							new YohooTextDialog.ModityTextListener() {

								@Override
								public void onClick(String data) {
									Toast.makeText(context,
											R.string.what_connection,
											Toast.LENGTH_SHORT).show();
									// The field is used because the anonymous callback is created
									// before the constructor has returned the dialog, so no local
									// variable could refer to it.
									yohooTextDialog.dismiss();

								}
							},context.getResources().getString(R.string.boss_sorry)+context.getResources().getString(R.string.has_been_forwarded),context.getResources().getString(R.string.contact_service),"", false);
					yohooTextDialog.show();

				}
			});
		} else {
			// 复用的条目不能保留上一条的点击事件
			viewholder.Modify.setOnClickListener(null);
		}
		// The placeholder is set before loading so that a recycled row does not show another
		// item's picture while the new load runs.
		if (viewholder.photo != null) {
			viewholder.photo.setImageResource(R.color.Bg_person);
		}
		if (viewholder.photo2 != null) {
			viewholder.photo2.setImageResource(R.color.Bg_person);
		}
		if (viewholder.photo3 != null) {
			viewholder.photo3.setImageResource(R.color.Bg_person);
		}
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (type == 3) {
			// The index picks the target view: 0 goes to photo, 1 to photo2 and 2 to photo3. For
			// an item with five images, passes 3 and 4 do nothing.
			for (int i = 0; i < datalist.get(position).getImages().size(); i++) {
				if (i == 0) {
					imageLoader.displayImage(datalist.get(position)
							.getImages().get(0).getOriginal_img(),
							viewholder.photo, BaseApplication.options,imageLoadingListener);
				}
				if (i == 1
						&& datalist.get(position).getImages() != null
						&& datalist.get(position).getImages().size() > 0
						&& datalist.get(position).getImages().get(1) != null
						&& viewholder.photo2 != null) {
					imageLoader.displayImage(datalist.get(position)
							.getImages().get(1).getOriginal_img(),
							viewholder.photo2, BaseApplication.options,imageLoadingListener);
				}
				if (i == 2
						&& datalist.get(position).getImages() != null
						&& datalist.get(position).getImages().size() > 0
						&& datalist.get(position).getImages().get(2) != null
						&& viewholder.photo3 != null) {

					imageLoader.displayImage(datalist.get(position)
							.getImages().get(2).getOriginal_img(),
							viewholder.photo3, BaseApplication.options,imageLoadingListener);

				}
			}

		} else {

			// In the single layout only the first image is loaded. With no images, the placeholder
			// set above stays in place.
			if (datalist.get(position).getImages() != null
					&& datalist.get(position).getImages().size() > 0
					&& datalist.get(position).getImages().get(0) != null) {

				imageLoader.displayImage(datalist.get(position).getImages()
						.get(0).getOriginal_img(), viewholder.photo,
						BaseApplication.options,imageLoadingListener);

			}
		}

		return view;
	}

	/**
	 * Filled once when a layout is inflated and kept in the row's tag. The fields tied to the
	 * three-picture views are null in the single layout.
	 */
	private class Viewholder {
		TextView Modify,Num;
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
