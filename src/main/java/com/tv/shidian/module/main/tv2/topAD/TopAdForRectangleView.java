package com.tv.shidian.module.main.tv2.topAD;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 矩形的顶部广告 (新闻版首页): 自己轮播的 TopAdView, 图片上的标题是文字提示
 */
public class TopAdForRectangleView extends TopAdView {
	/**
	 * Kept so the title view can be found again.
	 */
	private RelativeLayout root;

	public TopAdForRectangleView(Context context, RelativeLayout root) {
		super(context, root);
		this.root = root;
		// This ad rotates by itself from construction on.
		setLoop(true);
	}

	/** TopAdView 把标题放在 root 的第二个子 view **/
	public void setTextHintVisibility(int visibility) {
		root.getChildAt(1).setVisibility(visibility);
	}
}
