/*
 * Lists saved articles in two row layouts: entries with more than one image use a three-photo
 * layout, and the rest use a single-photo layout. getItemViewType picks the layout. getView
 * inflates it once per new row, caches the widgets in a Viewholder, fills title and source, then
 * chooses between the source line and a draft label with reward details, and finally starts image
 * loads through the shared ImageLoader. The isCaogao flag, fixed at construction, forces the
 * draft/reward block on every row; otherwise only rows whose type is not 1 get it. A failed image
 * load falls back to the placeholder colour.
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

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.bean.Atricleinfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏列表适配器
 * 
 *
 */
public class Me_myCollectionListAdapter  extends BaseAdapter{

	
	/**
	 * The constructor and updataLists replace this list, and the adapter then reads the caller's
	 * list object itself.
	 */
	private List<Atricleinfo> datalist = new ArrayList<Atricleinfo>();
	public Context context;
	/**
	 * When true, every row shows the draft label and reward details in place of the source line.
	 */
	private boolean isCaogao;
	public Me_myCollectionListAdapter(Context context, List<Atricleinfo> dataLists,Boolean isCaogao) {
		this.context= context;
		this.datalist = dataLists;
		this.isCaogao=isCaogao;
	}
	public void updataLists(List<Atricleinfo> datas)
	{
		this.datalist=datas;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return datalist.size();

	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// The image count alone decides the layout; for example, 2 or 3 images give type 3 and 0
		// or 1 image gives type 1, so getImages must not be null here.
		int size=datalist.get(position).getImages().size();
		
		if (size > 1) {
			return 3;
		}
		return 1;    //有一张图的样式
	}

	@Override
	public int getViewTypeCount() {
		// Only types 1 and 3 are ever returned, but each type must be below this count, which is
		// why the count is 4 rather than 2.
		return 4;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		int viewTipe = getItemViewType(position);
		Viewholder viewholder;
		// The list recycles views per view type, so a recycled view was built for the same layout
		// and its cached holder matches.
		if (view == null) {
			viewholder = new Viewholder();
			if (viewTipe == 3) {
				view = View.inflate(context, R.layout.adapter_home_news3, null);
				viewholder.title = (TextView) view
						.findViewById(R.id.adapter_home_news3_title);
				viewholder.from = (TextView) view
						.findViewById(R.id.adapter_home_news3_from);
				viewholder.photo = (ImageView) view
						.findViewById(R.id.adapter_home_news3_photo1);
				viewholder.photo2 = (ImageView) view
						.findViewById(R.id.adapter_home_news3_photo2);
				viewholder.photo3 = (ImageView) view
						.findViewById(R.id.adapter_home_news3_photo3);
				viewholder.caoGao =(TextView) view.findViewById(R.id.adapter_home_news3_caogao);
				viewholder.type1 = (TextView) view
						.findViewById(R.id.adapter_home_news3_type1);
				viewholder.type2 = (TextView) view
						.findViewById(R.id.adapter_home_news3_type2);
				viewholder.type3 = (TextView) view
						.findViewById(R.id.adapter_home_news3_type3);
				viewholder.TypeLin = (LinearLayout) view
						.findViewById(R.id.adapter_home_news3_typeLin);
				view.setTag(viewholder);
			} else {
				view = View.inflate(context, R.layout.adapter_home_news, null);
				viewholder.title = (TextView) view
						.findViewById(R.id.adapter_home_news_title);
				viewholder.from = (TextView) view
						.findViewById(R.id.adapter_home_news_from);
				viewholder.photo = (ImageView) view
						.findViewById(R.id.adapter_home_news_photo);
				viewholder.caoGao =(TextView) view.findViewById(R.id.adapter_home_news_caogao);
				viewholder.type1 = (TextView) view
						.findViewById(R.id.adapter_home_news_type1);
				viewholder.type2 = (TextView) view
						.findViewById(R.id.adapter_home_news_type2);
				viewholder.type3 = (TextView) view
						.findViewById(R.id.adapter_home_news_type3);
				viewholder.TypeLin = (LinearLayout) view
						.findViewById(R.id.adapter_home_news_typeLin);
				view.setTag(viewholder);
			}
		} else {
			viewholder = (Viewholder) view.getTag();
		}
		viewholder.title.setText(datalist.get(position).getTitle());
		viewholder.from.setText(datalist.get(position).getSource());

		// Each photo is reset to the placeholder colour before loading so a recycled row does not
		// show the previous article's images; photo2 and photo3 stay null in the single-photo
		// layout.
		if (viewholder.photo != null) {
			viewholder.photo.setImageResource(R.color.Bg_person);
		}
		if (viewholder.photo2 != null) {
			viewholder.photo2.setImageResource(R.color.Bg_person);
		}
		if (viewholder.photo3 != null) {
			viewholder.photo3.setImageResource(R.color.Bg_person);
		}
		// The draft/reward block replaces the source line for every row while the adapter is in
		// draft mode.
		if (isCaogao) {
			viewholder.caoGao.setVisibility(View.VISIBLE);
			viewholder.from.setVisibility(View.GONE);
			viewholder.caoGao.setVisibility(View.VISIBLE);
			viewholder.from.setVisibility(View.GONE);
			// A category id of "11" hides the whole reward block. Any other value shows cash,
			// peaches and the reward party, where reward "1" means enterprise and anything else,
			// including null, means individual.
			if (datalist.get(position).getCat_id() != null
					&& datalist.get(position).getCat_id().equals("11")) {
				viewholder.type1.setVisibility(View.GONE);
				viewholder.type2.setVisibility(View.GONE);
				viewholder.type3.setVisibility(View.GONE);
				viewholder.TypeLin.setVisibility(View.GONE);
			} else {
				viewholder.type1.setVisibility(View.VISIBLE);
				viewholder.type2.setVisibility(View.VISIBLE);
				viewholder.type3.setVisibility(View.VISIBLE);
				viewholder.TypeLin.setVisibility(View.VISIBLE);
				viewholder.type1.setText("现金："+ datalist.get(position).getMoney());
				viewholder.type2.setText("桃子："+ datalist.get(position).getPeach());
				String reward = datalist.get(position).getReward();
				if (reward != null && reward.equals("1")) {
					viewholder.type3.setText("悬赏方：企业");
				} else {
					viewholder.type3.setText("悬赏方：个人");
				}
			}
		}

		else {
			// Type 1 is a plain article that shows only its source; any other type gets the same
			// draft/reward handling as draft mode.
			if (datalist.get(position).getType() == 1) { // 普通文章
				viewholder.caoGao.setVisibility(View.GONE);
				viewholder.type1.setVisibility(View.GONE);
				viewholder.type2.setVisibility(View.GONE);
				viewholder.type3.setVisibility(View.GONE);
				viewholder.TypeLin.setVisibility(View.GONE);
				viewholder.from.setVisibility(View.VISIBLE);
			} else {
				viewholder.caoGao.setVisibility(View.VISIBLE);
				viewholder.from.setVisibility(View.GONE);
				viewholder.caoGao.setVisibility(View.VISIBLE);
				viewholder.from.setVisibility(View.GONE);
				if (datalist.get(position).getCat_id() != null
						&& datalist.get(position).getCat_id().equals("11")) {
					viewholder.type1.setVisibility(View.GONE);
					viewholder.type2.setVisibility(View.GONE);
					viewholder.type3.setVisibility(View.GONE);
					viewholder.TypeLin.setVisibility(View.GONE);
				} else {
					viewholder.type1.setVisibility(View.VISIBLE);
					viewholder.type2.setVisibility(View.VISIBLE);
					viewholder.type3.setVisibility(View.VISIBLE);
					viewholder.TypeLin.setVisibility(View.VISIBLE);
					viewholder.type1.setText("现金："+ datalist.get(position).getMoney());
					viewholder.type2.setText("桃子："+ datalist.get(position).getPeach());
					String reward = datalist.get(position).getReward();
					if (reward != null && reward.equals("1")) {
						viewholder.type3.setText("悬赏方：企业");
					} else {
						viewholder.type3.setText("悬赏方：个人");
					}
				}
			}
		}

		ImageLoader imageLoader = ImageLoader
				.getInstance();
			
			// Only image indices 0 to 2 map to photo views, so an article with 5 images starts 3
			// loads and ignores the rest.
			if (viewTipe == 3) {
				for(int i=0;i<datalist.get(position).getImages().size();i++){
					if(i==0){
						imageLoader.displayImage(
								datalist.get(position).getImages().get(0).getOriginal_img(),viewholder.photo,BaseApplication.options,imageLoadingListener);	
					}
					// The extra checks skip a null image entry and a missing second photo view
					// before loading.
					if(i == 1  && datalist.get(position).getImages() != null && datalist.get(position).getImages().size() > 0
							&& datalist.get(position).getImages().get(1)!=null
							&& viewholder.photo2 != null){
						imageLoader.displayImage(datalist.get(position).getImages().get(1).getOriginal_img(),
								viewholder.photo2,BaseApplication.options,imageLoadingListener);						
					}
					if( i == 2 && datalist.get(position).getImages() != null && datalist.get(position).getImages().size() > 0
					        && datalist.get(position).getImages().get(2)!=null && viewholder.photo3 != null){
						imageLoader.displayImage(datalist.get(position).getImages().get(2).getOriginal_img(), 
								viewholder.photo3,BaseApplication.options,imageLoadingListener);
					}
				}
			}
			else
			{
				// The single-photo layout loads only the first image and is guarded against a null
				// or empty image list.
				if (datalist.get(position).getImages() != null
						&&  datalist.get(position).getImages().size()>0 && datalist.get(position).getImages().get(0) != null) {
					imageLoader.displayImage(datalist.get(position).getImages()
							.get(0).getOriginal_img(), viewholder.photo,
							BaseApplication.options, imageLoadingListener);
				}
					
		   }
		return view;
	}

	private class Viewholder {
		TextView title;
		TextView from;
		ImageView photo, photo2, photo3;
		TextView type1, type2, type3,caoGao;
		LinearLayout TypeLin;

	}

	/**
	 * One listener is shared by all rows. On failure it resets the target view to the placeholder
	 * colour so the row never keeps a stale image, and the other callbacks do nothing.
	 */
	ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String arg0, View arg1) {
		}

		@Override
		public void onLoadingFailed(String arg0, View view, FailReason arg2) {
			ImageView img = (ImageView) view;
			if (img != null)
				img.setImageResource(R.color.Bg_person);
		}

		@Override
		public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
		}

		@Override
		public void onLoadingCancelled(String arg0, View arg1) {
		}
	};
}
