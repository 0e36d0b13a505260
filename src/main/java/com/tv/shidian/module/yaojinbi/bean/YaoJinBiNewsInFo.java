/*
 * Holds the three scrolling messages and the bottom ads as untyped maps, all read through getters.
 */
package com.tv.shidian.module.yaojinbi.bean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 摇金币页面的消息 (滚动的三条) 和底部广告 (img, url, title)
 */
public class YaoJinBiNewsInFo {
	private String top_msg1;
	private String top_msg2;
	private String top_msg3;
	private ArrayList<HashMap> ad;

	public String getTop_msg1() {
		return top_msg1;
	}

	public String getTop_msg2() {
		return top_msg2;
	}

	public String getTop_msg3() {
		return top_msg3;
	}

	public ArrayList<HashMap> getAd() {
		return ad;
	}
}
