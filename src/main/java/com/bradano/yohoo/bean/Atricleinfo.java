/*
 * Article record that Gson fills from server JSON by field name and exposes through getters. Only
 * type can be set by callers afterwards.
 */
package com.bradano.yohoo.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章（Gson按字段名映射）；type：收藏中1为普通文章、2为悬赏文章，首页列表由调用方按图片数设置
 */
public class Atricleinfo {

	private String article_id;
	private String cat_id;
	private String collect_id;
	private String title;
	private String content;
	private String source;
	private String money;
	private String peach;
	private String reward;
	/**
	 * Starts as an empty list, so getImages is not null when the JSON leaves out images. The field
	 * initializer runs before Gson fills the fields.
	 */
	private List<banner> images = new ArrayList<banner>();
	private int type;

	public String getArticle_id() {
		return article_id;
	}

	public String getCat_id() {
		return cat_id;
	}

	public String getCollect_id() {
		return collect_id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getSource() {
		return source;
	}

	public String getMoney() {
		return money;
	}

	public String getPeach() {
		return peach;
	}

	public String getReward() {
		return reward;
	}

	public List<banner> getImages() {
		return images;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
