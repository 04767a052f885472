package com.bradano.yohoo.json;

/**
 * 消息中心接口
 */
public class JsonMessage {
	public String info_id;//": 20,	    //消息编号
	public String title;//": "测试23",	    //标题
	public String subtitle;//": "测试副标题",	    //副标题
	public String content;//": "测试内容",	    //内容
	public String link;//": "url",	    //链接地址
	public String add_time;//": "2014-03-02 10:10:05",	    //发送时间
	public String image;//": 19,
	public String original_img;//": 19,

	/**
	 * 展示模板
	 *4:测试模板1
	 *5:测试模板2
	 * */
	public String template;
}
