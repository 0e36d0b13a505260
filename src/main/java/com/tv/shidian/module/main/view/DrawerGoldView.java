/*
 * Horizontal row with a white coin-count label next to an orange gold button. Tapping the button
 * toggles the label, and each time the label opens it re-reads the user's coin count from
 * UserDataUtils, so the count is current whenever it is shown.
 */
package com.tv.shidian.module.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tv.shidian.R;
import com.tv.shidian.sharedata.UserDataUtils;

/**
 * 金币抽屉: 点 "金币" 拉开或收起金币数
 */
public class DrawerGoldView extends LinearLayout {
	private TextView tv_coin;

	public DrawerGoldView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tv_coin = new TextView(context);
		tv_coin.setBackgroundColor(0xFFFFFFFF);
		// Added first, so the count sits to the left of the button.
		addView(tv_coin);
		TextView tv_gold = new TextView(context);
		tv_gold.setText(R.string.home_gold);
		tv_gold.setBackgroundColor(0xFFFFB300);
		addView(tv_gold);
		tv_gold.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tv_coin.getVisibility() == View.VISIBLE) {
					closeCoinText();
				} else {
					openCoinText();
				}
			}
		});
	}

	/** 收到右边, 只露出 "金币" **/
	public void scrollToRight() {
		// Same as closeCoinText: the drawer closes by hiding the count, not by scrolling.
		closeCoinText();
	}

	public void openCoinText() {
		tv_coin.setText(new UserDataUtils(getContext()).getCoin() + "");
		tv_coin.setVisibility(View.VISIBLE);
	}

	public void closeCoinText() {
		tv_coin.setVisibility(View.GONE);
	}
}
