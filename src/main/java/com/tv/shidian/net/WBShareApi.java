/*
 * Asks the server for the coins earned by a share, sending the share type's enum name as the type
 * argument. Like the other API classes, it is a singleton that keeps the first caller's
 * application context.
 */
package com.tv.shidian.net;

import android.content.Context;

import com.tv.shidian.R;

import org.apache.http.Header;

/**
 * 分享成功后领取金币
 */
public class WBShareApi {
	/** 分享的内容类型 **/
	public enum SHARE_TYPE {
		YOU_JING_XI
	}

	private static WBShareApi instance;
	private Context context;

	private WBShareApi(Context context) {
		this.context = context.getApplicationContext();
	}

	public static WBShareApi getInstance(Context context) {
		if (instance == null) {
			instance = new WBShareApi(context);
		}
		return instance;
	}

	/** 分享得金币, handler 为空时不关心结果 **/
	public void getWeiboShareGold(SHARE_TYPE type, TVHttpResponseHandler handler) {
		// When the caller passes no handler, an empty handler is used, so ApiUtil.post always gets
		// one.
		if (handler == null) {
			handler = new TVHttpResponseHandler() {
				@Override
				public void onSuccessDecrypt(int statusCode, Header[] headers, String content) {
				}

				@Override
				public void onFailureDecrypt(int statusCode, Header[] headers, String content, Throwable throwable) {
				}
			};
		}
		// A null type is sent as an empty string; YOU_JING_XI is sent as "YOU_JING_XI".
		ApiUtil.post(context, R.string.url_share_gold, ApiUtil.args("type", type == null ? "" : type.name()), handler);
	}
}
