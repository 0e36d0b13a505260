/*
 * Requests the shake-for-coins page data and a single shake, and parses each reply into its bean
 * after checking errcode. Both parse methods share checkErr, which raises the app's TVException
 * carrying the server's errmsg, so callers catch one checked type. The singleton keeps the first
 * caller's application context.
 */
package com.tv.shidian.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.tv.shidian.R;
import com.tv.shidian.module.yaojinbi.bean.Prize;
import com.tv.shidian.module.yaojinbi.bean.YaoJinBiNewsInFo;
import com.tv.shidian.net.exception.TVException;

/**
 * 摇金币接口: 页面的消息和广告, 摇一次的抽奖
 */
public class YaojinbiApi {
	private static YaojinbiApi instance;
	private Context context;

	private YaojinbiApi(Context context) {
		this.context = context.getApplicationContext();
	}

	public static YaojinbiApi getInstance(Context context) {
		if (instance == null) {
			instance = new YaojinbiApi(context);
		}
		return instance;
	}

	public void getNewsJson(Fragment fragment, TVHttpResponseHandler handler) {
		ApiUtil.post(context, R.string.url_yaojinbi_news, null, handler);
	}

	public YaoJinBiNewsInFo newsJson2InFo(String content) throws TVException {
		// Gson reads the full reply only once errcode is 1. A reply that is not JSON gives -1 and
		// so throws TVException with an empty message.
		checkErr(content);
		return new Gson().fromJson(content, YaoJinBiNewsInFo.class);
	}

	/** 摇一次: 服务器抽奖, 中了金币的记到登录用户上 **/
	public void getAdCheck(Fragment fragment, TVHttpResponseHandler handler) {
		ApiUtil.post(context, R.string.url_yaojinbi_shake, null, handler);
	}

	/**
	 * Maps a reply onto Prize after the same errcode check that newsJson2InFo uses.
	 */
	public Prize checkSign(String content) throws TVException {
		checkErr(content);
		return new Gson().fromJson(content, Prize.class);
	}

	private void checkErr(String content) throws TVException {
		if (ParseUtil.parseErrCode(content) != 1) {
			throw new TVException(ParseUtil.parseErrMsg(content, ""));
		}
	}
}
