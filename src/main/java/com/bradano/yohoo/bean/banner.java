/*
 * Image record with two addresses, img_url and original_img, filled by Gson.
 */
package com.bradano.yohoo.bean;

/**
 * 图片（Gson按字段名映射）
 */
public class banner {

	private String img_url;
	private String original_img;

	public String getImg_url() {
		return img_url;
	}

	public String getOriginal_img() {
		return original_img;
	}
}
