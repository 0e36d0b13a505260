package com.shidian.SDK.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shidian.SDK.sns.utils.ShareUtil;
import com.shidian.SDK.widget.callback.OnSuccessCallbakListener;

import java.io.File;

/**
 * Stand-in for the maker's SDK share popup: a drop-down list of WeChat friends, WeChat moments
 * and Sina Weibo entries; choosing one dismisses the popup and shares through ShareUtil
 * (Android's own share), which reports to the callback. The entries carry the tags
 * TAG_WX, TAG_WX_TIMELINE and TAG_SINA (getContentView().findViewWithTag(...)).
 */
public class SnsSharePopWindow extends SDpopupWindow {
	public static final String TAG_WX = "wx";
	public static final String TAG_WX_TIMELINE = "wx_timeline";
	public static final String TAG_SINA = "sina";

	private ShareUtil shareUtil;

	/**
	 * @param shareTypes not used: the only caller passes 3, all entries
	 */
	public SnsSharePopWindow(Context context, Fragment fragment,
			OnSuccessCallbakListener listener, int shareTypes) {
		super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		shareUtil = new ShareUtil(context, fragment, listener);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.addView(entry(context, "微信好友", TAG_WX));
		root.addView(entry(context, "微信朋友圈", TAG_WX_TIMELINE));
		root.addView(entry(context, "新浪微博", TAG_SINA));
		setContentView(root);
	}

	private TextView entry(Context context, String text, final String tag) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTag(tag);
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				context.getResources().getDisplayMetrics());
		tv.setPadding(pad * 2, pad, pad * 2, pad);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (TAG_WX.equals(tag)) {
					shareUtil.shareWX(false);
				} else if (TAG_WX_TIMELINE.equals(tag)) {
					shareUtil.shareWX(true);
				} else {
					shareUtil.sendSinaMsg();
				}
			}
		});
		return tv;
	}

	/** Keeps what to share (title, text, picture file or null, link) and drops down below anchor. */
	public void showAsDropDown(String title, String text, File pic, String url, View anchor,
			int xoff, int yoff) {
		shareUtil.setShare(title, text, pic, url);
		showAsDropDown(anchor, xoff, yoff);
	}

	/** Hand the host's onActivityResult here (kept for the SDK's sign-in flow). */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		shareUtil.authorizeCallBack(requestCode, resultCode, data);
	}
}
