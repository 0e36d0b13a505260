/*
 * Exchange result from the server, with every field kept as a string and exposed through getters
 * only.
 */
package com.tv.shidian.module.shop.bean;

/**
 * 兑换的结果: result "0" = 成功, count = 兑换后的库存
 */
public class ShopChangeBean {
	private String result;
	private String msg;
	private String count;

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public String getCount() {
		return count;
	}
}
