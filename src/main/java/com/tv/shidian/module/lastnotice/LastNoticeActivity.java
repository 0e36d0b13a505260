/*
 * Screen built on PlainActivity that only supplies the latest-notice title string resource.
 */
package com.tv.shidian.module.lastnotice;

import com.tv.shidian.R;
import com.tv.shidian.framework.PlainActivity;

public class LastNoticeActivity extends PlainActivity {

	@Override
	protected int getTitleRes() {
		return R.string.last_notice_title;
	}
}
