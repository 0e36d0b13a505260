package com.shidian.SDK.utils;

import android.util.Log;

/**
 * Stand-in for the maker's SDK log helper, handing on to android.util.Log.
 */
public class SDLog {

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
