package com.bradano.yohoo.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyTime {

	/**
	 * 当前时间，用作刷新时间
	 */
	public static String getTime() {
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date());
	}
}
