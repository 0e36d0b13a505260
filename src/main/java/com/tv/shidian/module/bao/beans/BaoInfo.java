/*
 * Serializable report item. Only the like (zan) and dislike (cai) counts can change, and they are
 * set after a vote.
 */
package com.tv.shidian.module.bao.beans;

import java.io.Serializable;

/**
 * 一条爆料
 */
public class BaoInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String content;
	private String time;
	private int zan;
	private int cai;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public int getZan() {
		return zan;
	}

	public void setZan(int zan) {
		this.zan = zan;
	}

	public int getCai() {
		return cai;
	}

	public void setCai(int cai) {
		this.cai = cai;
	}

	@Override
	public String toString() {
		// Three lines: title, time, then content; a null field prints as "null".
		return title + "\n" + time + "\n" + content;
	}
}
