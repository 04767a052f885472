/*
 * Gives a ViewPager one page per banner. Each page is a new full-size ImageView that loads the
 * banner's original_img through the global ImageLoader with the shared display options. The
 * created view is itself the page key, so isViewFromObject compares by identity and destroyItem
 * removes that view from the container.
 */
package com.bradano.yohoo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.json.banner;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页轮播图 (新版和旧版首页), 显示每个 banner 的 original_img
 */
public class Home_AutoPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<banner> mBanners;

    public Home_AutoPagerAdapter(Context context, List<banner> banners) {
        mContext = context;
        mBanners = banners;
    }

    @Override
    public int getCount() {
        return mBanners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Loading is asynchronous, so the image appears once ImageLoader finishes. It needs
        // BaseApplication.onCreate to have set up ImageLoader and options first.
        ImageLoader.getInstance().displayImage(mBanners.get(position).getOriginal_img(), imageView, BaseApplication.options);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
