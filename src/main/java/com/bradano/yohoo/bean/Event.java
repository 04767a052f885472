/*
 * Event record with an article id, a title and an image address. Gson fills it by field name, and
 * it is read-only afterwards.
 */
package com.bradano.yohoo.bean;

/**
 * 活动（Gson按字段名映射）
 */
public class Event {

	private String article_id;
	private String title;
	private String original_img;

	public String getArticle_id() {
		return article_id;
	}

	public String getTitle() {
		return title;
	}

	public String getOriginal_img() {
		return original_img;
	}
}
