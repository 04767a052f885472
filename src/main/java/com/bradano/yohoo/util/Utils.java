/*
 * Shared constants: string keys that name stored or passed values, and int codes from 4000 to
 * 4005. All of them are compile-time constants, so the compiler copies them into every class that
 * uses them, and changing one means recompiling those classes. Any code that writes a key and any
 * that reads it must use the same constant, or the value will not be found.
 */
package com.bradano.yohoo.util;

public class Utils {
	/**
	 * 软件版本号
	 */
	public static final String UPGRADE_DAY = "upgrade_day";
	/**
	 * 是否VIP详情
	 */
	public static final String USER_IS_VIP = "user_is_vip";
	/**
	 * VIP天数
	 */
	public static final String USER_VIP_DAY = "user_vip_day";
	/**
	 * 用户头像
	 */
	public static final String USER_HEAD = "user_head";
	/**
	 * 用户名
	 */
	public static final String USER_NAME = "user_name";
	/**
	 * session_id
	 */
	public static final String SESSION_ID = "session_id";
	/**
	 * 是否登录
	 */
	public static final String IS_LOGIN = "islogin";
	/**
	 * 用户的桃子数
	 */
	public static final String USER_PEACH = "user_peach";
	/**
	 * 重新绑定手机 重新登录 两个参输
	 */
	public static final String USER_LOGIN_PHONE = "user_login_phone";
	/** 用户修改里面 个人资料是否更改 */
	public static final String USER_INFO_ISCHANGE = "user_info_ischange";

	/**
	 * These keys have no doc comment. Each value is the lowercase form of the constant's name.
	 */
	public static final String USER_BALANCE = "user_balance";
	public static final String REWARD_LEAST = "reward_least";
	public static final String REWARD_RANDOM = "reward_random";
	/**
	 * The six int codes run from 4000 to 4005 with no repeats. A new code should take a value not
	 * already used here so it stays distinct from the others.
	 */
	public static final int REWARD_COMMIT = 4000;
	public static final int REWARD_ISCOMMIT = 4001;
	public static final int USER_ADD_ALIPAY = 4002;
	public static final int USER_ADD_SUCCESS = 4003;

	/** 密码修改成功 */
	public static final int MODIFY_PASSWORD_SUCCESS = 4004;

	/** 密码修改 */
	public static final int MODIFY_PASSWORD = 4005;
	/**
	 * 年传递给转发进行转发
	 */
	public static final String YEAR_NUM = "year_num";
	/**
	 * 季度
	 */
	public static final String QUARTER_NUM = "quarter_num";
	/**
	 * MONTH_NUM completes the year, quarter and month set of keys.
	 */
	public static final String MONTH_NUM = "month_num";
	/**
	 * Each _PRE key is its base key with "_pre" appended, for example year_num becomes
	 * year_num_pre.
	 */
	public static final String YEAR_NUM_PRE = "year_num_pre";

	public static final String QUARTER_NUM_PRE = "quarter_num_pre";
	public static final String MONTH_NUM_PRE = "month_num_pre";
	/** 转发金额的最小值 */
	public static final String MONEY_PAY_PRE = "money_pay_pre";
	/** 转发金额的最大值 */
	public static final String MONEY_PAY = "money_pay";

	/** 文章编号 */
	public static final String ARTICLE_ID = "article_id";

	/** 文章内容 */
	public static final String ARTICLE_CONTENT = "article_content";

	/** 文章类型 */
	public static final String ARTICLE_TYPE = "article_type";
	
	/** 文章标题 */
	public static final String ARTICLE_TITLE = "article_title";
	
	/** 文章地址 */
	public static final String ARTICLE_URL = "article_url";

	/** 便干查看 内容 */
	public static final String WEB_URL = "web_url";

	/** 消息中心 type*/
	public static final String MESSAGE_TYPE = "message_type";
	
	/** 消息中心 Title */
	public static final String MESSAGE_TITLE = "message_title";
	
	/** 消息中心 Time */
	public static final String MESSAGE_TIME = "message_time";
	
	/** 消息中心 content */
	public static final String MESSAGE_CONTENT = "message_content";
	
	/** 推广页面 */
	public static final String MARKETING_URL = "marketing_url";
	
	/**
	 * REWARD_URL and the keys below it have no doc comment. Each value is the constant's name in
	 * lowercase.
	 */
	public static final String REWARD_URL = "reward_url";
	
	public static final String MONEY_OR_PEACH = "money_or_peach";

	public static final String MONEYHAVE = "moneyhave";

	public static final String PEACHHAVE = "peachhave";

	/**
	 * PLUSMONEY and PLUSPEACH hold the same names as the plusmoney and pluspeach fields of
	 * JsonReward.
	 */
	public static final String PLUSMONEY = "plusmoney";

	public static final String PLUSPEACH = "pluspeach";
}
