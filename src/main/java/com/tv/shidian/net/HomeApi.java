/*
 * Lazily created singleton for home-page requests. Both requests post no arguments of their own,
 * so the server receives only the default fields. paserTopAd turns the top_ad array of a response
 * body into TopAdItem objects.
 */
package com.tv.shidian.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.shidian.SDK.gson.reflect.TypeToken;
import com.shidian.SDK.utils.GsonUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.tv.shidian.R;
import com.tv.shidian.module.main.tv2.topAD.TopAdItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页接口
 */
public class HomeApi {
	private static HomeApi instance;
	private Context context;

	private HomeApi(Context context) {
		this.context = context.getApplicationContext();
	}

	public static HomeApi getInstance(Context context) {
		if (instance == null) {
			instance = new HomeApi(context);
		}
		return instance;
	}

	/** 登录用户的金币数 (coin) 和未读消息数 (sysmsg) **/
	public void getCoin(Fragment fragment, TVHttpResponseHandler handler) {
		// A null args object is replaced in ApiUtil, so only login_phone and version are sent.
		ApiUtil.post(context, R.string.url_home_coin, null, handler);
	}

	/** 首页数据: 顶部广告 (top_ad), 最新公告 (notice), 未读消息数 (sysmsg) **/
	public void getIndex(Fragment fragment, TVHttpResponseHandler handler) {
		ApiUtil.post(context, R.string.url_home_index, null, handler);
	}

	public ArrayList<TopAdItem> paserTopAd(String data) throws JSONException, SDException {
		// A body without a top_ad array throws JSONException to the caller.
		String top_ad = new JSONObject(data).getJSONArray("top_ad").toString();
		// The anonymous TypeToken keeps the element type, so Gson builds TopAdItem objects.
		return GsonUtil.fromJson(top_ad, new TypeToken<ArrayList<TopAdItem>>() {
		}.getType());
	}
}
