package com.bradano.yohoo.json;

/**
 * 用户收入
 * 
 */
public class JsonIncome {

	/* 文章id */
	public String article_id;

	/**广告标题*/
	public String adv_title;
	/**广告副标题*/
	public String adv_subtitle;
	/* 浏览量 */
	public String click_num;

	/** 桃子数量 */
	public String peach;

	/** 现金 */
	public String money;

	/** 主图 */
	public String image;

	/** 转发状态 */
	public String status;

	/** 转发链接地址 */
	public String url;
	
	/** 主图图片标示 */
	public String id;
	
	/** 文章标题 */
	public String article_title;
	
	/** 模板的编号 */
	public String template;
}
