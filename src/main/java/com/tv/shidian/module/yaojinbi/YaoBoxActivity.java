/*
 * When the page is created, it adds the prize's gold to the locally stored coin count and sets the
 * awarded amount as the result.
 */
package com.tv.shidian.module.yaojinbi;

import android.content.Intent;
import android.os.Bundle;

import com.tv.shidian.R;
import com.tv.shidian.framework.PlainActivity;
import com.tv.shidian.module.yaojinbi.bean.Prize;
import com.tv.shidian.sharedata.UserDataUtils;

/**
 * 摇宝箱: 把奖励的金币加到保存的金币数, 并返回 (awards)
 */
public class YaoBoxActivity extends PlainActivity {

	@Override
	protected int getTitleRes() {
		return R.string.yaojinbi_box_title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The prize extra is required; getGold below is called without a null check.
		Prize prize = (Prize) getIntent().getSerializableExtra("prize");
		UserDataUtils user = new UserDataUtils(this);
		// Adds to the stored value: with 100 stored and a gold of 20, this saves 120.
		user.saveCoin(user.getCoin() + prize.getGold());
		// The result is set during onCreate, so the caller receives it whenever this page
		// finishes.
		setResult(RESULT_OK, new Intent().putExtra("awards", prize.getGold()));
	}
}
