/*
 * Bank card record that Gson fills from server JSON by field name. It is Serializable so a whole
 * card can be passed between screens as an Intent extra.
 */
package com.bradano.yohoo.bean;

import java.io.Serializable;

/**
 * 银行卡（Gson按字段名映射），可作为Intent参数传递
 */
public class Bankcard implements Serializable {

	private String card_id;
	private String name;
	private String cardtype;
	private String cardnum;
	private String bankname;
	private String openbank;

	public String getCard_id() {
		return card_id;
	}

	public String getName() {
		return name;
	}

	public String getCardtype() {
		return cardtype;
	}

	public String getCardnum() {
		return cardnum;
	}

	public String getBankname() {
		return bankname;
	}

	public String getOpenbank() {
		return openbank;
	}
}
