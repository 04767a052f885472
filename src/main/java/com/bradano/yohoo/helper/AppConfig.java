/*
 * Shared constants: a descriptor string, a first-login key, and activity request codes for
 * registration and login.
 */
package com.bradano.yohoo.helper;

public class AppConfig {
	public static final String DESCRIPTOR = "com.umeng.share";
	/** 首次登录 */
	public  static String isFirst="isFirst";
	// 注册intent返回码
	public static int RequestCode_register = 9001;
	// 登录intent返回码
	public static int RequestCode_login = 9002;
	
}
