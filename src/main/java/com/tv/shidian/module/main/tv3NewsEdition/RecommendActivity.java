package com.tv.shidian.module.main.tv3NewsEdition;

import android.os.Bundle;
import android.widget.TextView;

import com.tv.shidian.R;
import com.tv.shidian.framework.BasicActivity;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.main.tv3NewsEdition.fragments.RecommendFragment;

public class RecommendActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.head_view_title)).setText(R.string.tabhost_recommend_title);
	}

	@Override
	protected BasicFragment createFragment() {
		return new RecommendFragment();
	}
}
