/*
 * Supplies a NewsUserPerfectDataFragment through createFragment for the base activity to show.
 */
package com.tv.shidian.module.user.newsUser;

import com.tv.shidian.framework.BasicActivity;
import com.tv.shidian.framework.BasicFragment;

public class NewsUserPerfectDataActivity extends BasicActivity {

	@Override
	protected BasicFragment createFragment() {
		return new NewsUserPerfectDataFragment();
	}
}
