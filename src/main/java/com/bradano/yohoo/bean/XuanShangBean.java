/*
 * Reward record that Gson fills by field name and callers read through getters only. Values that
 * look numeric, such as money, peach and their averages, stay strings as the server sends them.
 */
package com.bradano.yohoo.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬赏（Gson按字段名映射）
 */
public class XuanShangBean {

	private String article_id;
	private String title;
	private String content;
	/**
	 * Starts as an empty list, so getImages is not null when the JSON leaves out images.
	 */
	private List<banner> images = new ArrayList<banner>();
	private String money;
	private String peach;
	private String reward;
	private String is_open;
	private String forward;
	private String moneyave;
	private String peachave;

	public String getArticle_id() {
		return article_id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public List<banner> getImages() {
		return images;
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

	public String getIs_open() {
		return is_open;
	}

	public String getForward() {
		return forward;
	}

	public String getMoneyave() {
		return moneyave;
	}

	public String getPeachave() {
		return peachave;
	}
}
