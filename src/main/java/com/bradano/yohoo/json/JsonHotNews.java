/*
 * Holds one article as string fields, plus a list of images in which each entry carries a single
 * original_img address.
 */
package com.bradano.yohoo.json;

import java.util.List;

public class JsonHotNews {

	/** 文章ID */
	public String article_id;

	/** 文章标题 */
	public String title;

	/** 浏览量 */
	public String click_sum;

	/** 情感分析 */
	public String byt;

	/** 文章来源 */
	public String source;

	/** 文章内容 */
	public String content;

	public List<img> images;

	public class img {
		/** 图片地址 */
		public String original_img;
	}

}
