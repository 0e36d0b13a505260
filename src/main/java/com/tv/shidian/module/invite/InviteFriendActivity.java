/*
 * Screen built on PlainActivity that only supplies the tell-a-friend title string resource.
 */
package com.tv.shidian.module.invite;

import com.tv.shidian.R;
import com.tv.shidian.framework.PlainActivity;

public class InviteFriendActivity extends PlainActivity {

	@Override
	protected int getTitleRes() {
		return R.string.user_main_tell_friend;
	}
}
