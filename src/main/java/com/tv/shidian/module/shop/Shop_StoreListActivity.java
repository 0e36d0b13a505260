/*
 * Screen built on PlainActivity that only supplies the store list title.
 */
package com.tv.shidian.module.shop;

import com.tv.shidian.R;
import com.tv.shidian.framework.PlainActivity;

public class Shop_StoreListActivity extends PlainActivity {

	@Override
	protected int getTitleRes() {
		return R.string.shop_store_title;
	}
}
