/*
 * Holds the server addresses the app calls. Most endpoints are built by appending a page path to
 * HOST_URL. Each field is a constant expression whose value is copied into every class that reads
 * it, so those classes must be rebuilt when HOST_URL changes. None of the endpoint paths contains
 * "?", so HttpUtil.RequestGet adds the session id to them as "?session_id=…".
 */
package com.bradano.yohoo.helper;

public class ContactUtil {

	public static final String HOST_URL = "https://app-server.example";

	/**
	 * This is a full address, not built from HOST_URL, so changing HOST_URL leaves it pointing
	 * where it does now.
	 */
	public static final String CHECK_SESSION_ID_URL = "http://app-server.example/Index-app_session_id.html";
	/**
	 * A local network address; no endpoint below is built from it.
	 */
	public static final String url_local = "http://192.168.0.176:835";
	public static final String User_yohoService = HOST_URL+"/User-service.html";
	public static final String User_Login = HOST_URL+"/User-do_login.html";
	public static final String User_Register = HOST_URL+"/User-do_reg.html";
	public static final String User_Info_Update = HOST_URL+"/User-infoupdate.html";
	public static final String User_Info_guestbook = HOST_URL+"/Info-guestbook.html";
	public static final String User_Avator_Update = HOST_URL+"/User-avatorupdate.html";
	/**
	 * Resolves to the same path as User_relreward further down, so either name reaches the same
	 * page.
	 */
	public static final String User_Rel_Reward = HOST_URL+"/User-relreward.html";
	public static final String User_Application = HOST_URL+"/User-application.html";
	public static final String User_WithDraw = HOST_URL+"/User-withdraw.html";
	public static final String User_AddCard = HOST_URL+"/User-addcard.html";
	public static final String User_EditCard = HOST_URL+"/User-editcard.html";
	public static final String User_DelCard = HOST_URL+"/User-delcard.html";
	public static final String User_Activity = HOST_URL+"/User-activity.html";
	public static final String User_Activity_Detail = HOST_URL+"/User-activitydetail.html";
	public static final String User_Activity_Reg = HOST_URL+"/User-activityreg.html";
	public static final String User_Marketing_Data = HOST_URL+"/User-marketingdata.html";
	public static final String User_CartList = HOST_URL+"/User-cartlist.html";
	public static final String User_Logout = HOST_URL+"/User-logout.html";
	public static final String User_RelRewardet = HOST_URL+"/User-relrewardet.html";
	public static final String User_Confinfo = HOST_URL+"/User-confinfo.html";
	/**
	 * Resolves to the same path as User_delcollect below.
	 */
	public static final String User_DelCollect = HOST_URL+"/User-delcollect.html";
	public static final String Info_Rewardedit = HOST_URL+"/Info-rewardedit.html";
	public static final String Info_Edittemplet = HOST_URL+"/Info-edittemplet.html";
	public static final String Info_UploadImg = HOST_URL+"/Info-UploadImg.html";
	public static final String Info_RewTemedit = HOST_URL+"/Info-rewtemedit.html";
	public static final String User_Deldraft = HOST_URL+"/User-deldraft.html";
	public static final String Info_Forward = HOST_URL+"/Info-forward.html";
	/**
	 * Resolves to the same path as Info_ForWardjudge below.
	 */
	public static final String Info_Forwardjudge = HOST_URL+"/Info-forwardjudge.html";
	public static final String Info_Rewarddetail = HOST_URL+"/Info-rewarddetail.html";
	public static final String Info_Againrewardedit = HOST_URL+"/Info-againrewardedit.html";
	public static final String Info_IsRelease =HOST_URL+"/Info-isrelease.html";
	public static final String Info_ReLease = HOST_URL+"/Info-release.html";
	public static final String Info_RewRelease = HOST_URL+"/Info-rewrelease.html";
	/**
	 * Info_markrelease uses the Info- path, while Issue_Markrelease below uses the Issue- path, so
	 * these are two different pages.
	 */
	public static final String Info_markrelease = HOST_URL+"/Info-markrelease.html";
	public static final String Info_ForWardjudge =HOST_URL+"/Info-forwardjudge.html";

	/**
	 * Despite the Info_ prefix, this resolves to a User- path on the server.
	 */
	public static final String Info_peachcompare = HOST_URL+"/User-peachcompare.html";
	public static final String Info_markinsert = HOST_URL+"/Info-markinsert.html";

	public static final String	 User_userinfo = HOST_URL+"/User-userinfo.html";
	public static final String	 User_draft = HOST_URL+"/User-draft.html";
	public static final String Info_addcollect =HOST_URL+"/Info-addcollect.html";
	public static final String	 User_myinfo = HOST_URL+"/User-myinfo.html";

	public static final String	 Issue_Markrelease = HOST_URL+"/Issue-markrelease.html";
	/**
	 * Despite the User_ prefix, this resolves to an Info- path.
	 */
	public static final String  User_ReWard=HOST_URL+"/Info-reward.html";
	public static final String Issue_Rewrelease = HOST_URL+"/Issue-rewrelease.html";
	public static final String	 Info_news = HOST_URL+"/Info-news.html";

	public static final String	 Info_newsDetail = HOST_URL+"/Info-newsdetail.html";
	public static final String	 User_collect = HOST_URL+"/User-collect.html";

	public static final String	 User_cancelCollect = HOST_URL+"/User-cancelcollect.html";
	public static final String	 User_relreward = HOST_URL+"/User-relreward.html";

	public static final String	 User_delcollect = HOST_URL+"/User-delcollect.html";
	public static final String	 User_Minuspeach = HOST_URL+"/User-minuspeach.html";

}
