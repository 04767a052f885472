package com.bradano.yohoo.json;

/**
 * 用户提现支付宝账户
 */
public class JsonAlipayAccount {
	/**支付宝具体账号*/
	public String account;
	/**支付宝账号id*/
	public String cid;
}
