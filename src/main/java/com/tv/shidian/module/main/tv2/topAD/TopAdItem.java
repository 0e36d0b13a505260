/*
 * Serializable ad entry holding a title, an image address and a link, with getters only; TopAdView
 * shows the title and the image.
 */
package com.tv.shidian.module.main.tv2.topAD;

import java.io.Serializable;

/**
 * 一条顶部广告: 标题, 图片, 点击打开的网页
 */
public class TopAdItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String img;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}
}
