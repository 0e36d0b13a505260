/*
 * Static helper that opens the user centre, NewsUserMainActivity, from any activity.
 */
package com.tv.shidian.module.user.tools;

import android.app.Activity;

import com.shidian.SDK.utils.JumpActivityHelper;
import com.tv.shidian.module.user.newsUser.NewsUserMainActivity;

public class UserJumpHelper {

	/** 打开个人中心 **/
	public static void jumpUser(Activity activity) {
		JumpActivityHelper.jump(activity, NewsUserMainActivity.class);
	}
}
