/*
 * Lazily created process-wide singleton of home-menu display options. It keeps the application
 * context rather than the caller's, so no activity is held.
 */
package com.tv.shidian.module.main.tv2.utils;

import android.content.Context;

import com.shidian.SDK.utils.Size;

/**
 * 首页菜单的显示选项
 */
public class MainOptions {
	private static MainOptions instance;
	private Context context;

	private MainOptions(Context context) {
		this.context = context.getApplicationContext();
	}

	public static MainOptions getInstance(Context context) {
		if (instance == null) {
			instance = new MainOptions(context);
		}
		return instance;
	}

	/** 首页菜单多页时显示页码圆点 **/
	public boolean isShowMenuCirclePageIndicator() {
		return true;
	}

	/** 二级菜单的图标: 屏幕宽度的 1/5 见方 **/
	public Size getSize_munu2() {
		// The square's side is a fifth of the screen width; 1080 px wide gives 216 × 216.
		int w = context.getResources().getDisplayMetrics().widthPixels / 5;
		return new Size(w, w);
	}

	public boolean isShowMenu2Name() {
		return true;
	}
}
