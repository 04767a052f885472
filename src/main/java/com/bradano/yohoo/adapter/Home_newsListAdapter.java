/*
 * Feeds a ListView with article rows from a list of Atricleinfo. It picks one of two row layouts
 * by how many images an article has, and reuses rows through a Viewholders tag. getItemViewType
 * decides the layout, and getView inflates or reuses the row, resets and loads its images through
 * the ImageLoader singleton, and shows the spread label for promoted articles. getView also sets a
 * click listener that opens WebActivity or NewsDetailActivity with the article's fields as extras.
 * updateListView swaps in a new backing list by reference and triggers a redraw.
 */
package com.bradano.yohoo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.activity.NewsDetailActivity;
import com.bradano.yohoo.activity.WebActivity;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.json.Atricleinfo;
import com.bradano.yohoo.util.SharedPreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class Home_newsListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The constructor replaces this empty list with the caller's list, so getCount depends on the
	 * caller passing a non-null list.
	 */
	private List<Atricleinfo> datalist = new ArrayList<Atricleinfo>();
	/**
	 * Used only when a promoted row is clicked, to read the stored "session_id" for the web URL.
	 */
	private SharedPreferenceUtil mUtils;
	private ImageLoadingListener imageLoadingListener;

	public Home_newsListAdapter(Context context,
			List<Atricleinfo> dataLists) {
		super();
		
		
		this.context = context;
		this.datalist=dataLists;
		this.mUtils=new SharedPreferenceUtil(context);
        // Every callback is empty, so loading start, failure, completion or cancellation leaves
        // the row's current image untouched.
        imageLoadingListener=new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		};
	}
 
	public void updateListView(List<Atricleinfo> dataLists) {
		// The adapter keeps the caller's list itself, so later changes the caller makes to that
		// list show up after the next redraw.
		this.datalist = dataLists;
		notifyDataSetChanged();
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
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell rows apart.
		return 0;
	}

	@Override
    public int getItemViewType(int position) { 
       // More than one image gives type 3, and one or none gives type 1. For example, 2 images
       // gives 3 and the three-photo layout, while 1 image gives 1 and the single-photo layout.
       int size = datalist.get(position).getImages().size();  
       if(size>1){  
        return 3;  
       }else{  
        return 1;  
       }  
    }  
    @Override  
    public int getViewTypeCount() { 
       // ListView uses each type as an index, so this count must be greater than every type
       // returned (1 and 3); 4 covers indexes 0 to 3.
       return 4;  
    }  

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// The same type picks both the layout and the binding branch, and ListView only hands back
		// a convertView created for the same type, so its tag holds the matching fields.
		int type = getItemViewType(position);  
		Viewholders holder = null;
		final ImageLoader imageLoader = ImageLoader.getInstance();
        if(type==3){  
        	
        // A new row is inflated once and its child views are looked up once; the holder is then
        // stored as the tag so reused rows skip findViewById.
        if (convertView == null) {
			holder = new Viewholders();
			
			convertView = View.inflate(context,
					R.layout.adapter_home_news3, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.home_news3_title);
			holder.from = (TextView) convertView
					.findViewById(R.id.home_news3_from);
			holder.photo = (ImageView) convertView
					.findViewById(R.id.home_news3_photo1);
			holder.photo2 = (ImageView) convertView
					.findViewById(R.id.home_news3_photo2);
			holder.photo3 = (ImageView) convertView
					.findViewById(R.id.home_news3_photo3);
			holder.tvSpread = (TextView) convertView
					.findViewById(R.id.home_news3_spread);

			convertView.setTag(holder);
		} else {
			holder = (Viewholders) convertView.getTag();
		}
		} else {
			if (convertView == null) {
				holder = new Viewholders();
				
				convertView = View.inflate(context,
						R.layout.adapter_home_news, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.home_news_title);
				holder.from = (TextView) convertView
						.findViewById(R.id.home_news_from);
				holder.photo = (ImageView) convertView
						.findViewById(R.id.home_news_photo);
				holder.tvSpread = (TextView) convertView
						.findViewById(R.id.home_news_spread);

				convertView.setTag(holder);
			} else {
				holder = (Viewholders) convertView.getTag();
			}
		}
		// Title and source are set on every call because a reused row still shows the previous
		// article's text.
		holder.title.setText(datalist.get(position).getTitle());
		holder.from.setText(datalist.get(position).getSource());

		// All three photos go back to the default picture first, so a reused row never keeps an
		// earlier article's image where this article has fewer.
		if (type == 3) {
			if (holder.photo != null)
				holder.photo
						.setImageResource(R.mipmap.img_picture_default);
			if (holder.photo2 != null)
				holder.photo2
						.setImageResource(R.mipmap.img_picture_default);
			if (holder.photo3 != null)
				holder.photo3
						.setImageResource(R.mipmap.img_picture_default);
			if (datalist.get(position).getIsTuiGuang() != null
					&& datalist.get(position).getIsTuiGuang().equals("1")) {
				holder.tvSpread.setVisibility(View.VISIBLE);
			} else {
				holder.tvSpread.setVisibility(View.GONE);
			}
				 
			 
			// Only indexes 0, 1 and 2 match a branch, so extra images are ignored. For 2 images,
			// photo and photo2 get loads and photo3 keeps the default picture.
			for (int i = 0; i < datalist.get(position).getImages().size(); i++) {

				if (i == 0 && holder.photo != null&&datalist.get(position).getImages()!=null&&datalist.get(position).getImages().size()>0&&datalist.get(position).getImages().get(0)!=null) {
					// 第一张图片
				   imageLoader.displayImage(
							datalist.get(position).getImages().get(0)
									.getOriginal_img(), holder.photo,BaseApplication.options, imageLoadingListener);
				}
				// Reached only when i is 1, which the loop bound guarantees is a valid index.
				if (i == 1 && holder.photo2 != null&&datalist.get(position).getImages()!=null&&datalist.get(position).getImages().size()>0&&datalist.get(position).getImages().get(1)!=null) {
					// 第二张图片
					imageLoader.displayImage(
							datalist.get(position).getImages().get(1)
									.getOriginal_img(), holder.photo2,BaseApplication.options, imageLoadingListener);
				}
				if (i == 2 && holder.photo3 != null&&datalist.get(position).getImages()!=null&&datalist.get(position).getImages().size()>0&&datalist.get(position).getImages().get(2)!=null) {
					imageLoader.displayImage(
							datalist.get(position).getImages().get(2)
									.getOriginal_img(), holder.photo3,BaseApplication.options, imageLoadingListener);
				}

			}

		} else {
			//设置图片
			imageLoader.cancelDisplayTask(holder.photo);
			// Cancelling first stops a load still pending for the row's previous article from
			// replacing this article's picture after the default is set.
			holder.photo.setImageResource(R.mipmap.img_picture_default);
			// With no images or a null first image, the default picture stays.
			if (datalist.get(position).getImages() != null&&datalist.get(position).getImages().size()>0&&datalist.get(position).getImages().get(0)!=null) {
				imageLoader.displayImage(
						datalist.get(position).getImages().get(0)
								.getOriginal_img(), holder.photo,BaseApplication.options, imageLoadingListener);

	        }
			if (datalist.get(position).getIsTuiGuang() != null
					&& datalist.get(position).getIsTuiGuang().equals("1")) {
				holder.tvSpread.setVisibility(View.VISIBLE);
			} else {
				holder.tvSpread.setVisibility(View.GONE);
			}

		}
		
		// A new listener is set on every bind. It reads datalist at click time using the captured
		// position, so if updateListView swaps the list before the click, the item at that index
		// in the new list is opened.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// Only getIsTuiGuang "1" (a promoted article, as the label shows) opens WebActivity.
			// Null or any other value opens NewsDetailActivity.
			if ("1".equals(datalist.get(position).getIsTuiGuang())) {
				// The cast below requires the adapter's context to be an Activity.
				Intent intent = new Intent(context,
						WebActivity.class);

				 
			    intent.putExtra("article_id", datalist.get(position)
						.getArticle_id()); 
				intent.putExtra("article_title", datalist.get(position)
						.getTitle());
				intent.putExtra("article_content", datalist.get(position)
						.getContent());
				// The session is appended as a query string, so the URL becomes the article URL +
				// "?session_id=" + the stored value.
				intent.putExtra("web_url", datalist.get(position).getUrl()+"?session_id="+mUtils.getContent("session_id"));
			    if (datalist.get(position).getImages()!=null&&datalist.get(position).getImages().size()>0) {
			    	// When images exist, "article_url" carries the first image URL, or "" when
			    	// that URL is null.
			    	intent.putExtra("article_url", datalist.get(position).getImages().get(0).getOriginal_img()==null?"":datalist.get(position).getImages().get(0).getOriginal_img());
			    }

				((Activity) context).startActivity(intent);
			} else {
				// Unlike the promoted path, no "web_url" extra is sent here.
				Intent intent = new Intent(context,
						NewsDetailActivity.class);
				intent.putExtra("article_id", datalist.get(position)
						.getArticle_id());
				intent.putExtra("article_title", datalist.get(position)
						.getTitle());
				intent.putExtra("article_content", datalist.get(position)
						.getContent());
			    if (datalist.get(position).getImages()!=null&&datalist.get(position).getImages().size()>0) {
			    	intent.putExtra("article_url", datalist.get(position).getImages().get(0).getOriginal_img()==null?"":datalist.get(position).getImages().get(0).getOriginal_img());
			    }

				((Activity) context).startActivity(intent);
			}
			}
		});		
		return convertView;
	}

}
