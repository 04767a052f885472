/*
 * Checks mobile numbers with a regex that must match the whole string, so leading or trailing
 * spaces fail.
 */
package com.bradano.yohoo.util;

public class AbStrUtil {

	/**
	 * 是否为手机号（1开头的11位数字）
	 */
	public static boolean isMobileNo(String str) {
		return str.matches("^1[3-9]\\d{9}$");
	}
}
