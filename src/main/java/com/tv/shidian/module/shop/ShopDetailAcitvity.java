/*
 * BasicActivity host that supplies ShopDetailFragment as its content fragment.
 */
package com.tv.shidian.module.shop;

import com.tv.shidian.framework.BasicActivity;
import com.tv.shidian.framework.BasicFragment;

public class ShopDetailAcitvity extends BasicActivity {

	@Override
	protected BasicFragment createFragment() {
		return new ShopDetailFragment();
	}
}
