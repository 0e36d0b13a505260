package com.tv.shidian;

import android.content.Context;

/**
 * 全局配置
 */
public class ConfigTV {

	/** 底部广告的高度: 屏幕宽度按 640x100 的比例 **/
	public static int getBottomAdHeight(Context context) {
		// Height is width × 100 / 640 in integer pixels. For example, width 1080 gives 168, with
		// the .75 dropped.
		return context.getResources().getDisplayMetrics().widthPixels * 100 / 640;
	}
}
