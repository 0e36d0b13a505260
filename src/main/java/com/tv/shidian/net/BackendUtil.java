/*
 * Reads configuration from the bundled backend.json asset. Each getter reparses the whole file,
 * and an unreadable or invalid file yields an empty object. The lazily created single instance
 * keeps only the application context.
 */
package com.tv.shidian.net;

import android.content.Context;

import com.shidian.SDK.gson.reflect.TypeToken;
import com.shidian.SDK.utils.GsonUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.tv.shidian.R;
import com.tv.shidian.module.main.tv2.menu.MenuItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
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
			// The \A delimiter makes next return the whole stream as one token.
			String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			return new JSONObject(json);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after an error, so the getters then see no keys at all.
		return new JSONObject();
	}

	/** 摇金币页面的背景图地址 **/
	public String getYybBackGround() {
		// A missing key gives an empty string.
		return getBackend().optString("yyb_background");
	}

	/** 首页菜单 (tv2_menus), 地址中的 {host} 换成服务器地址 **/
	public ArrayList<MenuItem> getTV2Menus() {
		// tv2_menus must be present: a missing array returns null here and toString fails. {host}
		// is replaced in the raw text before Gson parses it.
		String json = getBackend().optJSONArray("tv2_menus").toString()
				.replace("{host}", context.getString(R.string.server_host));
		try {
			return GsonUtil.fromJson(json, new TypeToken<ArrayList<MenuItem>>() {
			}.getType());
		} catch (SDException e) {
			e.printStackTrace();
			// A Gson failure gives an empty menu list.
			return new ArrayList<MenuItem>();
		}
	}
}
