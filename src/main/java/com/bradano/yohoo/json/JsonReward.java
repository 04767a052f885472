package com.bradano.yohoo.json;

import java.util.List;

public class JsonReward {

	/**
	 * 1悬赏 9：调研 12转发
	 */
	public String article_type;

	/**
	 * 悬赏金额
	 */
	public String money;

	/**
	 * 桃子数量
	 */
	public String peach;
	public String	moneyrange;//": "10-16",	    //平均最低到疑最高金额
	public String	moneyave;//": "12-14",	    //在金额范围内几何平均
	
	public String	peachave;//": "12-14",	    //在桃子范围内几何平均


	/** 连续悬赏 额外给予的金额 */
	public String plusmoney;

	/** 连续悬赏 额外给予的桃子 */
	public String pluspeach;

	/**
	 * 悬赏文章id
	 */
	public String article_id;

	public String reward;
	/**
	 * 剩余名额
	 */
	public String restnum;

	/**
	 * 文章标题
	 */
	public String title;

	/***
	 * 文章内容
	 */
	public String content;

	public List<Photo> images;

	public class Photo {
		public String original_img;
	}

	/**
	 * 是否收藏
	 */
	public String isrank;
}
