/*
 * Supplies a WebDefFragment through createFragment for the base activity.
 */
package com.tv.shidian.module.web;

import com.tv.shidian.framework.BasicActivity;
import com.tv.shidian.framework.BasicFragment;

public class WebDefActivity extends BasicActivity {

	@Override
	protected BasicFragment createFragment() {
		return new WebDefFragment();
	}
}
