/*
 * Posts the user endpoints (login with phone and password, plus two lists for the logged-in user)
 * through ApiUtil, leaving reply handling to the caller's handler. It is a lazily created
 * singleton that keeps the application context from the first getInstance call.
 */
package com.tv.shidian.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.tv.shidian.R;

/**
 * 用户接口: 登录, 消息提醒, 活动兑换记录
 */
public class UserApi {
	private static UserApi instance;
	private Context context;

	private UserApi(Context context) {
		this.context = context.getApplicationContext();
	}

	public static UserApi getInstance(Context context) {
		if (instance == null) {
			instance = new UserApi(context);
		}
		return instance;
	}

	public void doLogin(Fragment fragment, String phone, String pswd, TVHttpResponseHandler handler) {
		ApiUtil.post(context, R.string.url_user_login, ApiUtil.args("phone", phone, "pswd", pswd), handler);
	}

	/** 消息提醒列表 (登录用户) **/
	public void getNoticeMsg(Fragment fragment, TVHttpResponseHandler handler) {
		// Passes no arguments of its own; the request carries only what ApiUtil.post adds.
		ApiUtil.post(context, R.string.url_user_notice_msg, null, handler);
	}

	/** 活动兑换记录 (登录用户) **/
	public void getActiveChange(Fragment fragment, TVHttpResponseHandler handler) {
		ApiUtil.post(context, R.string.url_user_active_change, null, handler);
	}
}
