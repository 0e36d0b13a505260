/*
 * Supplies a WebBigBrandsFragment and hides the base activity's shared head view.
 */
package com.tv.shidian.module.web;

import android.os.Bundle;
import android.view.View;

import com.tv.shidian.R;
import com.tv.shidian.framework.BasicActivity;
import com.tv.shidian.framework.BasicFragment;

public class WebBigBrandsActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs first, so the view holding head_view exists before the lookup below.
		super.onCreate(savedInstanceState);
		// 页面 (web_news_layout) 有自己的头部按钮
		findViewById(R.id.head_view).setVisibility(View.GONE);
	}

	@Override
	protected BasicFragment createFragment() {
		return new WebBigBrandsFragment();
	}
}
