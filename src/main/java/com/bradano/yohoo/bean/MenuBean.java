/*
 * Category id and name pair that Gson fills by field name.
 */
package com.bradano.yohoo.bean;

/**
 * 新闻分类（Gson按字段名映射）
 */
public class MenuBean {

	private String cat_id;
	private String cat_name;

	public String getCat_id() {
		return cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}
}
