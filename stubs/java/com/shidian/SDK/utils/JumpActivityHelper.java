package com.shidian.SDK.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the maker's SDK JumpActivityHelper: starts an activity from an activity.
 */
public class JumpActivityHelper {

	public static void jump(Activity activity, Class<?> cls) {
		jump(activity, new Intent(activity, cls), false);
	}

	/** Starts the intent; finish = true also finishes the calling activity. */
	public static void jump(Activity activity, Intent intent, boolean finish) {
		activity.startActivity(intent);
		if (finish) {
			activity.finish();
		}
	}
}
