package com.bradano.yohoo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bradano.yohoo.base.BaseApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页轮播图。列表元素为 json.banner (新版首页) 或 bean.banner (旧版首页), 显示其 original_img
 */
public class Home_AutoPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<?> mBanners;

    public Home_AutoPagerAdapter(Context context, List<?> banners) {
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
        Object item = mBanners.get(position);
        String url;
        if (item instanceof com.bradano.yohoo.json.banner) {
            url = ((com.bradano.yohoo.json.banner) item).getOriginal_img();
        } else {
            url = ((com.bradano.yohoo.bean.banner) item).getOriginal_img();
        }
        ImageLoader.getInstance().displayImage(url, imageView, BaseApplication.options);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
