package com.tv.shidian.module.yaojinbi;

import android.content.Intent;
import android.os.Bundle;

import com.tv.shidian.R;
import com.tv.shidian.framework.PlainActivity;
import com.tv.shidian.module.yaojinbi.bean.Prize;

/**
 * 摇宝箱: 返回奖励的金币数 (awards)
 */
public class YaoBoxActivity extends PlainActivity {

	@Override
	protected int getTitleRes() {
		return R.string.yaojinbi_box_title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Prize prize = (Prize) getIntent().getSerializableExtra("prize");
		setResult(RESULT_OK, new Intent().putExtra("awards", prize.getGold()));
	}
}
