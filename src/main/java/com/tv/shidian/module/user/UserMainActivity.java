/*
 * Supplies a UserMainFragment through createFragment for the base activity to show.
 */
package com.tv.shidian.module.user;

import com.tv.shidian.framework.BasicActivity;
import com.tv.shidian.framework.BasicFragment;

public class UserMainActivity extends BasicActivity {

	@Override
	protected BasicFragment createFragment() {
		return new UserMainFragment();
	}
}
