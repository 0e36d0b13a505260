/*
 * Product detail fields, all kept as strings, so coin and lastnum must be parsed before any
 * arithmetic. Only lastnum has a setter, so callers can change the stock on an existing bean.
 */
package com.tv.shidian.module.shop.bean;

/**
 * 商品详情
 */
public class ShopDetailBean {
	private String name;
	private String img_url;
	/** 单价 (金币) **/
	private String coin;
	/** 库存 **/
	private String lastnum;
	private String web_url;
	private String show;

	public String getName() {
		return name;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getCoin() {
		return coin;
	}

	public String getLastnum() {
		return lastnum;
	}

	public void setLastnum(String lastnum) {
		this.lastnum = lastnum;
	}

	public String getWeb_url() {
		return web_url;
	}

	public String getShow() {
		return show;
	}
}
