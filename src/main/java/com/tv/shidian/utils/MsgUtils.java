/*
 * Returns entry index-1 of a string array; index 0 or beyond its length throws.
 */
package com.tv.shidian.utils;

import android.content.Context;

import com.tv.shidian.R;

/**
 * 提示语
 */
public class MsgUtils {

	/** 摇金币没中奖时的提示, index 从 1 开始 **/
	public static String getYaoMainMsg(Context context, int index) {
		return context.getResources().getStringArray(R.array.yaojinbi_main_msg)[index - 1];
	}
}
