/*
 * Holds one notice's name and time text, parsed from the server list.
 */
package com.tv.shidian.module.user.noticemessage.bean;

/**
 * 一条消息提醒
 */
public class NoticeMsgItem {
	private String name;
	private String time;

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}
}
