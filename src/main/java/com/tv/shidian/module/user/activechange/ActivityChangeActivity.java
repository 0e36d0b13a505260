/*
 * Supplies an ActiveChangeFragment through createFragment, so the base activity shows the
 * redemption list.
 */
package com.tv.shidian.module.user.activechange;

import com.tv.shidian.framework.BasicActivity;
import com.tv.shidian.framework.BasicFragment;

public class ActivityChangeActivity extends BasicActivity {

	@Override
	protected BasicFragment createFragment() {
		return new ActiveChangeFragment();
	}
}
