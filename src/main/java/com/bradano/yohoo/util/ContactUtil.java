/*
 * Collects the server endpoint addresses as public static final strings. Each one is HOST_URL
 * joined to a fixed path, so pointing the app at another server only means changing HOST_URL.
 * Every value here is a compile-time constant expression, so the Java compiler copies the final
 * string into each class that uses it. After HOST_URL or any path changes, those classes must be
 * recompiled too, or they keep the old address. Paths are kept exactly as written: letter case and
 * the .html suffix vary between entries, so a new or edited entry must match the server's path
 * character for character.
 */
package com.bradano.yohoo.util;

/**
 * 接口地址
 */
public class ContactUtil {
	/**
	 * Every other constant in this class starts with this value. It has no trailing slash because
	 * each path begins with one, so joining them yields exactly one separator. Adding a slash here
	 * would double it in every address. It is a compile-time constant, so the joined strings are
	 * fixed at compile time rather than built when the class loads.
	 */
	public static final String HOST_URL = "https://api.example";
	/** 检查用户的sessionid(初始化界面) */
	public static final String CHECK_SESSION_ID = HOST_URL
			+ "/Index-app_session_id.html";

	/**
	 * This constant and REWARD_PREVIEW resolve to the same address. They are separate constants,
	 * so editing one leaves the other unchanged, and both must be edited if that path moves.
	 */
	public static final String User_RelRewardet_New = HOST_URL
			+ "/web-article.html";

	/** 悬赏预览 */
	public static final String REWARD_PREVIEW = HOST_URL
			+ "/web-article.html";

	/** 新闻动态-热门动态 */
	public static final String HOT_NEWS_LIST = HOST_URL
			+ "/Indexnew-news.html";

	/**
	 * ADVICE_COMMIT has no doc comment. Its path uses the Info- prefix shared with NEWS_LIST,
	 * USER_COLLECT and CHECK_UPDATE.
	 */
	public static final String ADVICE_COMMIT = HOST_URL
			+ "/Info-guestbook.html";

	/** 悬赏首页-穿插模板 */
	public static final String REWARD_LIST = HOST_URL
			+ "/Indexnew-reward.html";

	/** 希望模板-穿插模板 */
	public static final String REWARD_CHOSE = HOST_URL
			+ "/web-template.html";

	/** 登录时新闻动态 */
	public static final String NEWS_LIST = HOST_URL
			+ "/Info-news.html";

	/** 登录时广告列表 */
	public static final String INFO_HOME_BANNER = HOST_URL
			+ "/Indexnew-banner.html";

	/** 更多 新闻动态 */
	public static final String INFO_HOME_HOT = HOST_URL
			+ "/Indexnew-indexnews.html";

	/** 跳转到注册页面 填写邀请码网址 */
	public static final String USER_INVITE = HOST_URL
			+ "/Usernew-invitejudge.html";

	/** 签到检查 */
	public static final String USER_CHECK_SIGN = HOST_URL
			+ "/Indexnew-signincheck.html";

	/** 签到 */
	public static final String USER_SIGN = HOST_URL
			+ "/Indexnew-signin.html";

	/** 登录地址 */
	public static final String USER_LOGIN = HOST_URL + "/User-do_login.html";

	/** 新闻动态 查看文章中的 相关探索 */
	public static final String INFO_RELATE_READ = HOST_URL
			+ "/Mk-rel_article.html";

	/** 微信登录接口 */
	public static final String USER_thirdpartylogin = HOST_URL
			+ "/User-thirdpartylogin.html";

	/** 评论获取 */
	public static final String GET_NEWS_COMMENTS = HOST_URL
			+ "/Mk-comment_list.html";

	/** 获取登录验证码 */
	public static final String USER_REGISTER_CODE = HOST_URL
			+ "/User-VerifyCode.html";

	/** 注册页面 */
	public static final String USER_REGISTER = HOST_URL + "/User-do_reg.html";

	/** 登出接口 */
	public static final String USER_LOGOUT = HOST_URL + "/User-logout.html";

	/** 悬赏页面-我要报名 */
	public static final String USER_REPORT = HOST_URL + "/User-report.html";

	/** 新闻动态-文章收藏 */
	public static final String USER_COLLECT = HOST_URL
			+ "/Info-addcollect.html";

	/** 提交评论 */
	public static final String USER_COMMENTS = HOST_URL + "/Mk-comment.html";

	/** 新闻动态-取消收藏 */
	public static final String USER_CANCEL_COLLECT = HOST_URL
			+ "/User-cancelcollect.html";

	/** 修改用户名 */
	public static final String USER_NAME_UPDATE = HOST_URL
			+ "/User-infoupdate.html";

	/** 更改用户头像 */
	public static final String USER_AVATOR_UPDATE = HOST_URL
			+ "/User-avatorupdate.html";

	/** 充值流程 */
	public static final String USER_RECHARGE = HOST_URL
			+ "/Payment-Orderfeedback.html";

	/** 支付宝自动充值 */
	public static final String USER_RECHARGE_SUCCESS = HOST_URL
			+ "/Payment-toUpdate.html";
	/** 修改用户密码 */
	public static final String USER_MODIFY_PASSWORD = HOST_URL
			+ "/Usernew-repasswd.html";

	/** 首页 - 我要调研 */
	public static final String USER_GET_QUSETION = HOST_URL
			+ "/Qd-info.html";

	/** 我要调研 最终提交 */
	public static final String USER_ANSWER_COMMIT = HOST_URL
			+ "/Qd-submit.html";

	/** 免费推广回调 */
	public static final String FREE_SPREAD_CALLBACK = HOST_URL + 
			"/Usernew-freeforward.html";

	/** 收集用户回应结果 */
	public static final String USER_CHECK_RESPONE = HOST_URL
			+ "/Qd-check.html";

	/** 首页-免费推广文章 */
	public static final String USER_FREE_SPREAD = HOST_URL
			+ "/Usernew-freeforwardjudge.html";

	/** 分享信息获取 */
	public static final String SHARE_ARTICLE_MSG = HOST_URL
			+ "/Mk-get_share_information";

	/** 悬赏再次发布 */
	public static final String REWARD_AGAIN = HOST_URL
			+ "/Usernew-againreward.html";

	/** 悬赏发布 */
	public static final String COMMIT_REWARD = HOST_URL + "/Info-release.html";

	/** 获取充值最小桃子最大桃子 */
	public static final String MIM_REWARD = HOST_URL
			+ "/mj-get_app_setting.html";

	/** 我的推广页面 */
	public static final String USER_INCOME = HOST_URL
			+ "/Usernew-myforward.html";

	/** 再次推广入口 */
	public static final String USER_MARKETING_AGAIN = HOST_URL
			+ "/Usernew-twicemarket.html";

	/** 我的推广数据 */
	public static final String USER_MARKETING_DATA = HOST_URL
			+ "/Usernew-myreward.html";

	/** 推广明细 */
	public static final String USER_DATA_DETAIL = HOST_URL
			+ "/Usernew-rewarddetail.html";

	/** 支付宝账号展示 */
	public static final String USER_ALIPAY_INFO = HOST_URL
			+ "/Tx-zfb_list.html";

	/** 支付宝验证码 */
	public static final String USER_ALIPAY_CODE = HOST_URL
			+ "/Tx-verify_code.html";

	/** 支付宝账户添加 */
	public static final String USER_ADD_ALIPAY = HOST_URL
			+ "/Tx-add_zfb.html";

	/** 支付宝账号提现 */
	public static final String USER_ALIPAY_WITHDRAW = HOST_URL
			+ "/Tx-zfb.html";

	/** 个人资料 */
	public static final String USER_INFO = HOST_URL + "/User-userinfo.html";

	/** 用户帮助 */
	public static final String USER_HELP = HOST_URL + "/User-service.html";

	/** 忘记密码 */
	public static final String USER_FORGET_PASSWORD = HOST_URL
			+ "/User-ResetPassword.html";

	/** 版本检测 */
	public static final String CHECK_UPDATE = HOST_URL
			+ "/Info-versionNumber.html";

	/** 消息列表 */
	public static final String USER_MESSAGE_LIST = HOST_URL
			+ "/Usernew-myinfolist.html";

	/** 消息详情 */
	public static final String USER_MESSAGE = HOST_URL + "/Usernew-myinfo.html";

	/** 升级服务 */
	public static final String UPGRADE_SERVICE = HOST_URL
			+ "/User-upgrade.html";

	/** 积分收入明细 */
	public static final String USER_MONEY_RECORD = HOST_URL
			+ "/usernew-mystatement";

	/** 身份认证 */
	public static final String USER_INDETITY_MSG = HOST_URL
			+ "/user-confinfo";

	/** 评论点赞 */
	public static final String USER_COMMENTS_LIKE = HOST_URL
			+ "/Mk-comment_zan.html";
	/** 悬赏编辑 */
	public static final String INFO_REWARDEDIT = HOST_URL
			+ "/Info-rewardedit.html";

	/** 新闻详情 */
	public static final String Info_newsDetail = HOST_URL
			+ "/Info-newsdetail.html";

	/** 再次发布悬赏-判断 */
	public static final String JUDGE_REWARD_AGAIN = HOST_URL
			+ "/Usernew-againrewardjudge.html";

	/** 判断 是否可以发布免费推广 */
	public static final String Info_Forwardjudge = HOST_URL
			+ "/Info-forwardjudge.html";

	/**
	 * Like SHARE_ARTICLE_MSG, USER_MONEY_RECORD, USER_INDETITY_MSG and USER_FORWARD_CALLBACK, this
	 * path has no .html suffix. It is used exactly as written.
	 */
	public static final String INFO_MARKETING = HOST_URL
			+ "/web-marketing";
	/** 转发回调接口 */
	public static final String USER_FORWARD_CALLBACK = HOST_URL
			+ "/Info-forward";
}
