/*
 * Holds one shake outcome parsed from the server. It is Serializable so the shake pages can read
 * it from an intent extra; gold is the amount those pages add to the stored coins.
 */
package com.tv.shidian.module.yaojinbi.bean;

import java.io.Serializable;

/**
 * 摇一次的结果: sign 为是否中奖, awardtype 为奖的种类, gold 为奖励的金币
 */
public class Prize implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean sign;
	private int awardtype;
	private String awardflag;
	private int gold;
	private String title;
	private String url;
	private String sharetitle;
	private String shareurl;

	public boolean isSign() {
		return sign;
	}

	public int getAwardtype() {
		return awardtype;
	}

	public String getAwardflag() {
		return awardflag;
	}

	public int getGold() {
		return gold;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getSharetitle() {
		return sharetitle;
	}

	public String getShareurl() {
		return shareurl;
	}

	@Override
	public String toString() {
		// Title and gold on two lines: a title T and a gold of 20 give T, a newline, then 20.
		return title + "\n" + gold;
	}
}
