/*
 * Builds and sends the POST requests used by the API singletons. It adds the default fields to the
 * arguments, wraps the whole JSON in Base64 under one data field, and turns that into form params,
 * with files making the request multipart. It then posts to the server host followed by a path
 * from resources. A single static AsyncHttpClient sends all of these requests.
 */
package com.tv.shidian.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.loopj.android.http.AsyncHttpClient;
import com.shidian.SDK.http.RequestParams;
import com.tv.shidian.R;
import com.tv.shidian.sharedata.UserDataUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求的公共部分: 服务器地址, 默认参数, 参数编码 (JSON 以 Base64 放在 data 字段)
 */
public class ApiUtil {
	/**
	 * Shared by all calls, so its settings apply to each request.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	/** 服务器地址 + 资源中的路径 **/
	public static String throughEffectiveHostNet(Context context, int url_res) {
		return context.getString(R.string.server_host) + context.getString(url_res);
	}

	/** 加上公共参数: 登录用户的手机号和版本号 **/
	public static JSONObject addDefaultParams(Context context, JSONObject obj) {
		// A null argument object is replaced, so calls with no arguments still send the default
		// fields.
		if (obj == null) {
			obj = new JSONObject();
		}
		try {
			UserDataUtils ud = new UserDataUtils(context);
			// A logged-out user sends an empty phone; the key is still present.
			obj.put("login_phone", ud.isLogin() ? ud.getPhone() : "");
			// If the package lookup fails, version is skipped, but login_phone is already set and
			// the request still goes out.
			obj.put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/** 整个 JSON 编码后放在 data 字段中 **/
	public static JSONObject EncoderData(JSONObject obj) {
		JSONObject data = new JSONObject();
		try {
			// The JSON text is encoded as UTF-8 bytes, then Base64 without line breaks, so the
			// server receives one single-line data value.
			data.put("data", Base64.encodeToString(obj.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static RequestParams jsonToRequestParams(Context context, JSONObject obj, Map<String, File> files) {
		RequestParams params = new RequestParams();
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Each top-level value becomes a string param; a nested object or array is sent as its
			// JSON text.
			params.put(key, obj.optString(key));
		}
		if (files != null) {
			for (Map.Entry<String, File> file : files.entrySet()) {
				try {
					// A file that cannot be opened is logged and skipped, and the request is sent
					// without it.
					params.put(file.getKey(), file.getValue());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return params;
	}

	/** 把参数加到 url 的查询串中 (key_not_for_get: 调用者都传 null) **/
	public static String addArgsForGetUrl(String url, JSONObject arg, String[] key_not_for_get) {
		StringBuilder sb = new StringBuilder(url);
		// Continues an existing query string: "a?x=1" with p=2 gives "a?x=1&p=2", while "a" gives
		// "a?p=2".
		char sep = url.contains("?") ? '&' : '?';
		Iterator<String> keys = arg.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			try {
				// Only values are URL-encoded; keys are appended unchanged.
				sb.append(sep).append(key).append('=').append(URLEncoder.encode(arg.optString(key), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Every pair after the first is joined with &.
			sep = '&';
		}
		return sb.toString();
	}

	/** 以 POST 请求接口: 加默认参数, 编码, 发送 **/
	public static void post(Context context, int url_res, JSONObject args, TVHttpResponseHandler handler) {
		post(context, url_res, args, null, handler);
	}

	/** 同上, 带文件时以 multipart 发送 **/
	public static void post(Context context, int url_res, JSONObject args, Map<String, File> files,
			TVHttpResponseHandler handler) {
		// Defaults are added before encoding, so they travel inside the data field;
		// addDefaultParams writes into the caller's own args object.
		JSONObject obj = EncoderData(addDefaultParams(context, args));
		client.post(context, throughEffectiveHostNet(context, url_res), jsonToRequestParams(context, obj, files), handler);
	}

	/** 由键值对组成参数 **/
	public static JSONObject args(String... kv) {
		JSONObject obj = new JSONObject();
		try {
			// Pairs are read two at a time, and an odd trailing key is dropped: ("p","1","id")
			// sets only p.
			for (int i = 0; i + 1 < kv.length; i += 2) {
				obj.put(kv[i], kv[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
