package com.shidian.SDK.slidingmenu;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the maker's SDK SlidingMenu (no served package does it): a FrameLayout holding a
 * menu view behind the content view. Showing the menu makes it visible and slides the content
 * right, leaving 60dp of it on screen.
 */
public class SlidingMenu extends FrameLayout {
	private View menu;
	private View content;
	private boolean menuShowing;
	private final int behindOffset;

	public SlidingMenu(Context context) {
		super(context);
		behindOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
	}

	/** Puts view behind the content as the menu, replacing an earlier one. */
	public void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.rightMargin = behindOffset;
		addView(menu, 0, lp);
		menu.setVisibility(menuShowing ? VISIBLE : GONE);
	}

	/** Puts view above the menu as the content, replacing an earlier one. */
	public void setContent(View view) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		updatePositions();
	}

	/** Opens the menu when it is closed, closes it when it is open. */
	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		menuShowing = true;
		updatePositions();
	}

	public void showContent() {
		menuShowing = false;
		updatePositions();
	}

	private void updatePositions() {
		if (menu != null) {
			menu.setVisibility(menuShowing ? VISIBLE : GONE);
		}
		if (content != null) {
			// The content jumps into place at once. The SlidingMenu library animates this slide
			// and also lets the content be dragged by touch.
			content.setTranslationX(menuShowing ? Math.max(0, getWidth() - behindOffset) : 0);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updatePositions();
	}
}
