package com.shidian.SDK.sns.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.shidian.SDK.utils.SDLog;
import com.shidian.SDK.widget.callback.OnSuccessCallbakListener;

import java.io.File;

/**
 * Stand-in for the maker's SDK sharing to WeChat and Sina Weibo (their SDKs and sign-in are not
 * here): it hands the title, text, picture and link to Android's own share (ACTION_SEND through a
 * chooser) and then reports onSuccess(platform) to the callback, or onFail(message) when nothing
 * could be started. platform is PLATFORM_WX, PLATFORM_WX_TIMELINE or PLATFORM_SINA.
 */
public class ShareUtil {
	public static final String PLATFORM_WX = "wx";
	public static final String PLATFORM_WX_TIMELINE = "wx_timeline";
	public static final String PLATFORM_SINA = "sina";

	private Context context;
	private Fragment fragment;
	private OnSuccessCallbakListener listener;
	private String title;
	private String text;
	private File pic;
	private String url;

	public ShareUtil(Context context, Fragment fragment, OnSuccessCallbakListener listener) {
		this.context = context;
		this.fragment = fragment;
		this.listener = listener;
	}

	/** What the next share sends; pic may be null or missing (then text only). */
	public void setShare(String title, String text, File pic, String url) {
		this.title = title;
		this.text = text;
		this.pic = pic;
		this.url = url;
	}

	/** Shares to WeChat: timeline = true for moments, false for a friend. */
	public void shareWX(boolean timeline) {
		share(timeline ? PLATFORM_WX_TIMELINE : PLATFORM_WX, timeline ? "分享到微信朋友圈" : "分享给微信好友");
	}

	/** Shares to Sina Weibo. */
	public void sendSinaMsg() {
		share(PLATFORM_SINA, "分享到新浪微博");
	}

	/** The WeChat/Sina sign-in results would come here; Android's share needs none. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}

	/** The ACTION_SEND intent for what setShare kept (the link follows the text). */
	private Intent buildShareIntent() {
		Intent send = new Intent(Intent.ACTION_SEND);
		String body = text != null && text.length() > 0 ? text : (title != null ? title : "");
		if (url != null && url.length() > 0) {
			body = body.length() > 0 ? body + " " + url : url;
		}
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TITLE, title);
		send.putExtra(Intent.EXTRA_TEXT, body);
		if (pic != null && pic.exists()) {
			send.setType("image/*");
			send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pic));
		} else {
			send.setType("text/plain");
		}
		return send;
	}

	private void share(String platform, String chooserTitle) {
		SDLog.i("ShareUtil", platform + ": " + title + " / " + text + " / " + url);
		boolean started = start(buildShareIntent(), chooserTitle);
		if (listener != null) {
			if (started) {
				listener.onSuccess(platform);
			} else {
				listener.onFail(platform, "no app to share with");
			}
		}
	}

	private boolean start(Intent send, String chooserTitle) {
		Intent chooser = Intent.createChooser(send, chooserTitle);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(chooser);
			return true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return false;
		}
	}
}
