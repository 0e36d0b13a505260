package com.tv.shidian.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.tv.shidian.R;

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
		ApiUtil.post(context, R.string.url_home_coin, null, handler);
	}
}
