package com.shidian.SDK.http;

/**
 * Stand-in for the maker's SDK RequestParams: android-async-http's RequestParams with
 * getParamString() made public.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

	/** The fields URL-encoded, e.g. "a=1&b=x%20y". */
	@Override
	public String getParamString() {
		return super.getParamString();
	}
}
