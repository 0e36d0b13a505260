/*
 * Lazily created singleton for the sign-up and password flows. Each request posts its fields
 * through ApiUtil, with the numeric type sent as text. parseRegister turns a successful response
 * body into a UserInfo, falling back to the submitted phone when the body has none.
 */
package com.tv.shidian.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.tv.shidian.R;
import com.tv.shidian.module.user.bean.UserInfo;
import com.tv.shidian.net.exception.TVException;

import org.json.JSONObject;

/**
 * 新用户流程的接口: 验证码, 注册, 找回密码, 完善资料
 */
public class NewsUserApi {
	private static NewsUserApi instance;
	private Context context;

	private NewsUserApi(Context context) {
		this.context = context.getApplicationContext();
	}

	public static NewsUserApi getInstance(Context context) {
		if (instance == null) {
			instance = new NewsUserApi(context);
		}
		return instance;
	}

	/** 发送验证码: code 由服务器生成, 发给手机并保存; type 1 = 注册, 2 = 找回密码 **/
	public void getCode(Fragment fragment, String phone, int type, TVHttpResponseHandler handler) {
		// type is sent as a string, so 1 becomes "1".
		ApiUtil.post(context, R.string.url_user_get_code, ApiUtil.args("phone", phone, "type", type + ""), handler);
	}

	public void checkVerifyCode(Fragment fragment, String phone, String code, int type, TVHttpResponseHandler handler) {
		// Sends the same type value as getCode, so the check matches the code's purpose.
		ApiUtil.post(context, R.string.url_user_check_code, ApiUtil.args("phone", phone, "code", code, "type", type + ""), handler);
	}

	/** 注册: money 为未登录时得到的金币 **/
	public void register(Fragment fragment, String phone, String pswd, String money, String code, int type,
			TVHttpResponseHandler handler) {
		ApiUtil.post(context, R.string.url_user_register,
				ApiUtil.args("phone", phone, "pswd", pswd, "money", money, "code", code, "type", type + ""), handler);
	}

	public UserInfo parseRegister(String content, String phone) throws TVException {
		// Any error code other than 1 throws TVException carrying the message from parseErrMsg.
		if (ParseUtil.parseErrCode(content) != 1) {
			throw new TVException(ParseUtil.parseErrMsg(content, ""));
		}
		// The whole body is mapped, so user fields are read from its top level.
		UserInfo user = new Gson().fromJson(content, UserInfo.class);
		// Fills the phone only when the body lacks it, so a server-sent value is kept.
		if (user.getPhone() == null) {
			user.setPhone(phone);
		}
		return user;
	}

	public void forgetPswd(Fragment fragment, String phone, String pswd, String code, TVHttpResponseHandler handler) {
		ApiUtil.post(context, R.string.url_user_forget_pswd, ApiUtil.args("phone", phone, "pswd", pswd, "code", code), handler);
	}

	/** 完善资料: phonenum, nickname, gender, birth, carneer, icode **/
	public void perfectuser(Fragment fragment, JSONObject info, TVHttpResponseHandler handler) {
		// info is posted as given; ApiUtil adds login_phone and version to this same object before
		// encoding it.
		ApiUtil.post(context, R.string.url_user_perfect, info, handler);
	}
}
