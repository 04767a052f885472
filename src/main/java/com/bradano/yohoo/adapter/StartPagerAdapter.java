/*
 * Shows one page per local image path, each as an ImageView stretched to fill the page with
 * FIT_XY. The page count equals the length of the path array.
 */
package com.bradano.yohoo.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 引导页适配器，每页显示一张本地图片
 */
public class StartPagerAdapter extends PagerAdapter {

	private Context context;
	private String[] imgPaths;

	public StartPagerAdapter(Context context, String[] imgPaths) {
		this.context = context;
		this.imgPaths = imgPaths;
	}

	@Override
	public int getCount() {
		return imgPaths.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Decodes the file on the calling thread every time a page is created. If decoding fails,
		// decodeFile returns null and the page stays blank.
		imageView.setImageBitmap(BitmapFactory.decodeFile(imgPaths[position]));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
