/*
 * Hosts one page fragment under a shared header whose left button acts as back. The page comes
 * from createFragment, receives the Intent extras as its arguments, and gets the first chance at
 * every back press through its current child.
 */
package com.tv.shidian.framework;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.tv.shidian.R;

/**
 * 页面的宿主: 头部在上, 页面 (BasicFragment) 放在 main_layout_root 中, 参数为 Intent 的 extras
 */
public abstract class BasicActivity extends FragmentActivity {
	private BasicFragment fragment;

	/** 要显示的页面 **/
	protected abstract BasicFragment createFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_activity);
		findViewById(R.id.head_view_btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		fragment = createFragment();
		Bundle args = getIntent().getExtras();
		// An empty Bundle instead of null lets pages call getArguments() without a null check.
		fragment.setArguments(args == null ? new Bundle() : args);
		getSupportFragmentManager().beginTransaction().add(R.id.main_layout_root, fragment).commit();
	}

	@Override
	public void onBackPressed() {
		// The activity only closes when the child returns false, which is BasicFragment's default.
		if (!fragment.getChildFragment().onBackPressed()) {
			super.onBackPressed();
		}
	}
}
