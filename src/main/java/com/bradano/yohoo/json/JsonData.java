package com.bradano.yohoo.json;

public class JsonData {
	public String	adv_id;//": 23,	    //文章id
	public String	advtitle;//": "测试下",	    //文章标题
	public String	clicktotal;//": 0,	    //浏览总量
	public String	forwardtotal;//": 0,	    //转发总量
	
	public String	cat_id;//": 23,	    //文章id
	public String	title;//": "测试下",	    //文章标题
	
	public String	article_id;//": 23,	    //文章id
	
	/**悬赏详情Url*/
	public String	article_url;//": "http://",	

	/**
	 * 平均收入
	 */
	public String	rewardtotal;/** 悬赏总额  */
	public String	moneypeople;/** 赏金  */
	
}
