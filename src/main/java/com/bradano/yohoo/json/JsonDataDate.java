/*
 * One day's statistics row: a date string with integer click and forward counts.
 */
package com.bradano.yohoo.json;

public class JsonDataDate {
	public String	date;//": "2014-06-02",	    //日期
	public int	click_num;//": 5,	    //点击量
	public int	forward_num;//": 1	    //转发量
	
}
