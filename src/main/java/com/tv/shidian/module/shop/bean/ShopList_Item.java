/*
 * Holds one shop list entry as read-only fields filled from parsed data. The type field decides
 * which identifier applies, and ShopViewItem shows the coin price only for type 2.
 */
package com.tv.shidian.module.shop.bean;

/**
 * 商城列表的一项: type 2 = 商品 (pid), type 1 = 商家 (id)
 */
public class ShopList_Item {
	private int type;
	private String id;
	private String pid;
	private String name;
	private String img_url;
	private String coin;
	/** 打开商品前显示的广告图, 可为空 **/
	private String adimg;

	public int getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getCoin() {
		return coin;
	}

	public String getAdimg() {
		return adimg;
	}
}
