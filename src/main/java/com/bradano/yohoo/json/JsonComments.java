package com.bradano.yohoo.json;

/**
 * 文章评论列表
 * 
 */
public class JsonComments {
	/**评论id*/
	public String mid;
	/**点赞总数*/
	public String zan;
	/**评论内容*/
	public String content;
	/**用户头像*/
	public String user_head;
	/**用户名*/
	public String user_name;
	/**评论时间*/
	public String add_time;
}
