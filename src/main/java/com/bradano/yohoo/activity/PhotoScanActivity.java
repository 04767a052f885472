/*
 * Shows the image at the "image" extra full screen, loaded through `ImageLoader` with the app's
 * shared display options. Tapping the image closes the screen.
 */
package com.bradano.yohoo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivity;
import com.bradano.yohoo.base.BaseApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看图片: 显示 image 地址的图片, 点击关闭
 */
public class PhotoScanActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_scan);
        ImageView imageView = (ImageView) findViewById(R.id.photo_scan_img);
        imageView.setOnClickListener(this);
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("image"), imageView, BaseApplication.options);
    }

    @Override
    public void onClick(View v) {
        // Only the image view has this listener, so any click here means close.
        finish();
    }
}
