package com.shidian.SDK.utils;

import org.json.JSONObject;

/**
 * Stand-in for the maker's SDK JSON helper (the name is as the app spells it), on org.json.
 */
public class JSONUitls {

	/** The value of key as a string; def when obj is null, or key is missing or null. */
	public static String getString(JSONObject obj, String key, String def) {
		if (obj == null || !obj.has(key) || obj.isNull(key)) {
			return def;
		}
		return obj.optString(key, def);
	}
}
