/*
 * Holds one redemption record parsed from the server list. ActiveChangeFragment also passes its
 * isduihuan value to the row view as a separate argument.
 */
package com.tv.shidian.module.user.activechange.bean;

/**
 * 一条活动兑换记录
 */
public class ActiveChangeItem {
	private String imageurl;
	private String name;
	private String change;
	private String buyuuid;
	private String consume;
	/** "0" = 未使用 **/
	private String isduihuan;

	public String getImageurl() {
		return imageurl;
	}

	public String getName() {
		return name;
	}

	public String getChange() {
		return change;
	}

	public String getBuyuuid() {
		return buyuuid;
	}

	public String getConsume() {
		return consume;
	}

	public String getIsduihuan() {
		return isduihuan;
	}
}
