package com.shidian.SDK.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.shidian.SDK.utils.exception.SDException;

import java.lang.reflect.Type;

/**
 * Stand-in for the maker's SDK GsonUtil, handing on to Gson. Bad JSON throws SDException.
 */
public class GsonUtil {
	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> cls) throws SDException {
		try {
			return gson.fromJson(json, cls);
		} catch (JsonParseException e) {
			throw new SDException(e.getMessage(), e);
		}
	}

	/** For generic types: fromJson(json, new TypeToken<ArrayList<X>>() {}.getType()). */
	public static <T> T fromJson(String json, Type type) throws SDException {
		try {
			return gson.fromJson(json, type);
		} catch (JsonParseException e) {
			throw new SDException(e.getMessage(), e);
		}
	}
}
