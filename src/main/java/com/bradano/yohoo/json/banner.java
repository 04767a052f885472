/*
 * A single image address, filled by Gson and used for both banners and article images.
 */
package com.bradano.yohoo.json;

/**
 * 图片: 轮播图和文章配图
 */
public class banner {

    /** 图片地址 */
    private String original_img;

    public String getOriginal_img() {
        return original_img;
    }
}
