package com.shidian.SDK.utils;

import android.content.Context;

/**
 * Stand-in for the maker's SDK StringUtil: string resources and empty checks, handing on to
 * Android's Resources.
 */
public class StringUtil {

	public static String getStringByID(Context context, int id) {
		return context.getResources().getString(id);
	}

	public static String[] getStringArrayByID(Context context, int id) {
		return context.getResources().getStringArray(id);
	}

	/** True for null, "" and text made only of blanks. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * Joins a base message and a detail, e.g. "登录失败" + "密码错误" gives "登录失败:密码错误".
	 * An empty detail gives the base message alone.
	 */
	public static String addErrMsg(String msg, String err) {
		if (isEmpty(err)) {
			return msg;
		}
		if (isEmpty(msg)) {
			return err;
		}
		return msg + ":" + err;
	}
}
