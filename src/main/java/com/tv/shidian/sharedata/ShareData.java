/*
 * Keeps app settings and cached JSON in one private preferences file, one key per value, with a
 * default for each key that is read. Every write goes through commit(), which is synchronous: the
 * value is stored when the save method returns, and a call on the main thread waits for the write.
 */
package com.tv.shidian.sharedata;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的本地设置与缓存数据 (SharedPreferences)
 */
public class ShareData {
	private static final String NAME = "share_data";
	private SharedPreferences sp;

	public ShareData(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Each call opens its own editor and commits a single key.
	 */
	private void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	private void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	/** 上次获取验证码的时间 **/
	public long getLastGetCodeTime() {
		// Reads 0 until saveLastGetCodeTime has stored a value; the unit is whatever long the
		// caller saved.
		return sp.getLong("last_get_code_time", 0);
	}

	public void saveLastGetCodeTime(long time) {
		sp.edit().putLong("last_get_code_time", time).commit();
	}

	/** 未登录用户金币超过300的注册提示是否已显示过 **/
	public boolean get300() {
		// False until save300(true) is stored, meaning the prompt has not been shown yet.
		return sp.getBoolean("show_300", false);
	}

	public void save300(boolean show) {
		putBoolean("show_300", show);
	}

	public void savePhoneNum(String phone) {
		putString("phone_num", phone);
	}

	public boolean isShowTVIcon() {
		return sp.getBoolean("show_tv_icon", false);
	}

	/** 首页帮助是否还要显示 **/
	public boolean getFirstHelp() {
		// Defaults to true, and saveFirstHelp can only turn it off; no method in this class sets
		// it back to true.
		return sp.getBoolean("first_help", true);
	}

	public void saveFirstHelp() {
		putBoolean("first_help", false);
	}

	/** 是否第一次进入摇金币 **/
	public boolean getFirst() {
		// True until saveFirst(false) is stored.
		return sp.getBoolean("first_yjb", true);
	}

	public void saveFirst(boolean first) {
		putBoolean("first_yjb", first);
	}

	/** 摇金币的声音开关 **/
	public boolean getYjbSound() {
		// The sound is on when nothing is stored.
		return sp.getBoolean("yjb_sound", true);
	}

	public void saveRecommendMenuItemJson(String json) {
		putString("recommend_menu_item", json);
	}

	/** 用户自己设置的首页菜单, 没有设置时为空 **/
	public String getRecommendUserSettingJson() {
		// An empty string, not null, means the user has set nothing.
		return sp.getString("recommend_user_setting", "");
	}

	public void saveWeatherJsonStr(String json) {
		putString("weather", json);
	}

	public void saveLocalDefaultData(String json) {
		putString("local_default_data", json);
	}

	/**
	 * An empty string means nothing has been saved by saveLocalDefaultData.
	 */
	public String getLocalDefaultData() {
		return sp.getString("local_default_data", "");
	}
}
