package com.shidian.SDK.gson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Stand-in for the maker's SDK TypeToken, handing on to Gson's TypeToken. Used as
 * new TypeToken<List<X>>() {}.getType(): the anonymous subclass carries the type.
 */
public class TypeToken<T> {
	private final Type type;

	protected TypeToken() {
		Type superclass = getClass().getGenericSuperclass();
		if (!(superclass instanceof ParameterizedType)) {
			throw new RuntimeException("Missing type parameter.");
		}
		Type arg = ((ParameterizedType) superclass).getActualTypeArguments()[0];
		type = com.google.gson.reflect.TypeToken.get(arg).getType();
	}

	public final Type getType() {
		return type;
	}
}
