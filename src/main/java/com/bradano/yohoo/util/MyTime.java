/*
 * Passes the call to SystemUtil.getTime to get the refresh time text.
 */
package com.bradano.yohoo.util;

public class MyTime {

	/**
	 * 当前时间，用作刷新时间
	 */
	public static String getTime() {
		return SystemUtil.getTime();
	}
}
