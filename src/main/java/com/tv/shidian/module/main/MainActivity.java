/*
 * Launch activity: it fills the basic layout, clears the left header button's text, puts a plain
 * text view showing the app name behind the content as the sliding menu, and adds TV2MainFragment
 * to the root container.
 */
package com.tv.shidian.module.main;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.shidian.SDK.slidingmenu.app.SlidingFragmentActivity;
import com.tv.shidian.R;
import com.tv.shidian.module.main.tv2.TV2MainFragment;

/**
 * 启动页: 头部和首页, 左边是侧滑菜单
 */
public class MainActivity extends SlidingFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_activity);
		((Button) findViewById(R.id.head_view_btn_left)).setText(null);
		TextView menu = new TextView(this);
		menu.setText(R.string.app_name);
		setBehindContentView(menu);
		getSupportFragmentManager().beginTransaction().add(R.id.main_layout_root, new TV2MainFragment()).commit();
	}
}
