/*
 * Serializable menu entry. Most fields have only getters, so values are filled in from outside
 * this class. lable picks what opening the item does, name, icon and flagimg_a drive the grid
 * cells, and menus nests further entries for a second level.
 */
package com.tv.shidian.module.main.tv2.menu;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个菜单项: lable 决定打开什么 (TVApplication.onMeunIitemSelected)
 */
public class MenuItem implements Serializable {
	/**
	 * A fixed version id keeps serialized entries readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String lable;
	private String name;
	private String icon;
	/**
	 * Corner badge image; MenuItemLineGridViewAdapter adds the badge only when this is non-empty.
	 */
	private String flagimg_a;
	/** lable 为 web 时打开的网页 **/
	private String url;
	/** lable 为 menu2 时: 二级菜单, 广告图, 广告的下载地址, 下载方式 (0 下载, 1 网页, 2 浏览器) 和网页标题 **/
	private ArrayList<MenuItem> menus;
	private String ad_img;
	private String ad_down_url;
	private String down_flag;
	private String down_title;

	public String getLable() {
		return lable;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getFlagimg_a() {
		return flagimg_a;
	}

	public void setFlagimg_a(String flagimg_a) {
		this.flagimg_a = flagimg_a;
	}

	public String getUrl() {
		return url;
	}

	public ArrayList<MenuItem> getMenus() {
		return menus;
	}

	public String getAd_img() {
		return ad_img;
	}

	public String getAd_down_url() {
		return ad_down_url;
	}

	public String getDown_flag() {
		return down_flag;
	}

	public String getDown_title() {
		return down_title;
	}
}
