/*
 * A plain page that supplies only the user-info title resource.
 */
package com.tv.shidian.module.user.newsUser;

import com.tv.shidian.R;
import com.tv.shidian.framework.PlainActivity;

public class NewsUserInfoActivity extends PlainActivity {

	@Override
	protected int getTitleRes() {
		return R.string.user_info_title;
	}
}
