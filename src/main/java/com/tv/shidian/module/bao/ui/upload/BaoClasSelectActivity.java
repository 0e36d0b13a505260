/*
 * Hosts BaoClasSelectFragment, the category picker that the upload page starts.
 */
package com.tv.shidian.module.bao.ui.upload;

import com.tv.shidian.framework.BasicActivity;
import com.tv.shidian.framework.BasicFragment;

public class BaoClasSelectActivity extends BasicActivity {

	@Override
	protected BasicFragment createFragment() {
		return new BaoClasSelectFragment();
	}
}
