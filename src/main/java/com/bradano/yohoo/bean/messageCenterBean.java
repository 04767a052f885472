/*
 * Message record with title, content and add_time, filled by Gson by field name. add_time is kept
 * as a string.
 */
package com.bradano.yohoo.bean;

/**
 * 消息（Gson按字段名映射）
 */
public class messageCenterBean {

	private String title;
	private String content;
	private String add_time;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAdd_time() {
		return add_time;
	}
}
