/*
 * Entry activity for the report section, hosting BFragment under the shared header.
 */
package com.tv.shidian.module.bao.ui;

import com.tv.shidian.framework.BasicActivity;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.bao.ui.main.BFragment;

public class BaoActivity extends BasicActivity {

	@Override
	protected BasicFragment createFragment() {
		return new BFragment();
	}
}
