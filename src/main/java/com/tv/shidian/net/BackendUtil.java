package com.tv.shidian.net;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台配置: 随应用发布的 assets/backend.json (菜单, 背景图等)
 */
public class BackendUtil {
	private static BackendUtil instance;
	private Context context;

	private BackendUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static BackendUtil getInstance(Context context) {
		if (instance == null) {
			instance = new BackendUtil(context);
		}
		return instance;
	}

	private JSONObject getBackend() {
		try {
			InputStream in = context.getAssets().open("backend.json");
			String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			return new JSONObject(json);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}

	/** 摇金币页面的背景图地址 **/
	public String getYybBackGround() {
		return getBackend().optString("yyb_background");
	}
}
