/*
 * Supplies a YaojinbiFragment through createFragment for the base activity.
 */
package com.tv.shidian.module.yaojinbi;

import com.tv.shidian.framework.BasicActivity;
import com.tv.shidian.framework.BasicFragment;

public class YaojinbiActivity extends BasicActivity {

	@Override
	protected BasicFragment createFragment() {
		return new YaojinbiFragment();
	}
}
