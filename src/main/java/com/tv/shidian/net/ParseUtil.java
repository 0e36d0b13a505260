/*
 * Reads the errcode and errmsg fields that server replies share, and turns any code other than 1
 * into an exception whose message is errmsg.
 */
package com.tv.shidian.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的公共字段: errcode (1 = 成功), errmsg
 */
public class ParseUtil {

	/** 返回的错误码, 不能解析时为 -1 **/
	public static int parseErrCode(String content) {
		try {
			return new JSONObject(content).getInt("errcode");
		} catch (JSONException e) {
			return -1;
		}
	}

	/** 服务器返回错误时以其错误信息抛出, 否则原样返回 **/
	public static String checkErr(String content) throws JSONException {
		// A reply that is not JSON gives -1 from parseErrCode, so it is rejected too, with an
		// empty message.
		if (parseErrCode(content) != 1) {
			throw new JSONException(parseErrMsg(content, ""));
		}
		return content;
	}

	public static String parseErrMsg(String content, String def) {
		try {
			return new JSONObject(content).optString("errmsg", def);
		} catch (JSONException e) {
			return def;
		}
	}
}
