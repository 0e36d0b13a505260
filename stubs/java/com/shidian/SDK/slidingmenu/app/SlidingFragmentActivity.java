package com.shidian.SDK.slidingmenu.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.shidian.SDK.slidingmenu.SlidingMenu;

/**
 * Stand-in for the maker's SDK SlidingFragmentActivity: a support FragmentActivity whose window
 * holds a SlidingMenu; setContentView puts the content in it and setBehindContentView puts the
 * menu behind.
 */
public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;
	private boolean menuInWindow;

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
		}
		return slidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		getSlidingMenu().setContent(view);
		if (!menuInWindow) {
			menuInWindow = true;
			super.setContentView(getSlidingMenu(), new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void setBehindContentView(View view) {
		getSlidingMenu().setMenu(view);
	}
}
