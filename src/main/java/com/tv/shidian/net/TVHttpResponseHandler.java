/*
 * Sits between the HTTP library's text callbacks and the app's handlers, so every reply body is
 * Base64-decoded as UTF-8 before subclasses see it. A success whose body does not decode to text
 * starting with '{' is rerouted to onFailure, so onSuccessDecrypt only gets decoded text of that
 * shape. Failures pass the decoded body when decoding works and the raw body otherwise.
 */
package com.tv.shidian.net;

import android.util.Base64;

import com.loopj.android.http.TextHttpResponseHandler;

import java.nio.charset.StandardCharsets;

import org.apache.http.Header;

/**
 * 服务器的返回是 Base64 编码的 JSON, 解码后再交给 onSuccessDecrypt / onFailureDecrypt
 */
public abstract class TVHttpResponseHandler extends TextHttpResponseHandler {

	public abstract void onSuccessDecrypt(int statusCode, Header[] headers, String content);

	public abstract void onFailureDecrypt(int statusCode, Header[] headers, String content, Throwable throwable);

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		String content;
		try {
			content = decode(responseString);
		} catch (IllegalArgumentException e) {
			// The raw body goes to onFailure, which tries the decode again, fails the same way and
			// passes the body on unchanged, with the decode error as the throwable.
			onFailure(statusCode, headers, responseString, e);
			return;
		}
		onSuccessDecrypt(statusCode, headers, content);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		String content = responseString;
		try {
			content = decode(responseString);
		} catch (IllegalArgumentException e) {
			// 已经解码或不是编码的内容, 原样交出
		}
		onFailureDecrypt(statusCode, headers, content, throwable);
	}

	private static String decode(String text) {
		// A null body stays null instead of reaching Base64.decode.
		if (text == null) {
			return null;
		}
		String decoded = new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
		if (!decoded.trim().startsWith("{")) {
			throw new IllegalArgumentException("not an encoded reply");
		}
		return decoded;
	}
}
