package com.bradano.yohoo.json;

/** 充值提现记录 */
public class JsonRecord {

	/** 用户名 */
	public String user_name;

	/** 运营中心充值总额 */
	public String moneypn;

	/** 桃子充值总额 */
	public String peachpn;

	public String peach; // → 桃子

	public String add_time; // → 添加时间

	public String money; // →变动金额

	public String remark; // → 描述

	public String remainpeach; // → 变动后余额

	/** 原金额 */
	public String omoney; // →变动金额

	/** 剩余金额 */
	public String remainmoney; // → 变动后余额

	public String phone; // → 手机号

	/** 交易完成时间 */
	public String confirm_time; // → 交易完成时间
}
