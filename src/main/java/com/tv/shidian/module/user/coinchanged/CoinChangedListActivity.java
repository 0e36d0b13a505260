/*
 * A plain page that supplies only the coin-change title resource.
 */
package com.tv.shidian.module.user.coinchanged;

import com.tv.shidian.R;
import com.tv.shidian.framework.PlainActivity;

public class CoinChangedListActivity extends PlainActivity {

	@Override
	protected int getTitleRes() {
		return R.string.user_main_gold_changed;
	}
}
