/*
 * Read-only news item with a title, an image address and a time text, shown by
 * NewsinformationLVAdapter.
 */
package com.tv.shidian.module.main.tv3NewsEdition.beans;

/**
 * 一条新闻
 */
public class InformationInFo {
	private String title;
	private String img;
	private String time;

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getTime() {
		return time;
	}
}
