package com.shidian.SDK.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Stand-in for the maker's SDK ScreenTools: the soft keyboard (InputMethodManager) and the status
 * bar height (the framework's status_bar_height dimension).
 */
public class ScreenTools {

	/** Hides the soft keyboard from the activity's focused view, if any. */
	public static void hideSoftKeybord(Activity activity) {
		if (activity == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		if (focus == null) {
			focus = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	/** Focuses view and shows the soft keyboard for it. */
	public static void showSoftKeybord(Activity activity, View view) {
		if (activity == null || view == null) {
			return;
		}
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/** The status bar height in pixels, 0 when unknown. */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
