package com.tv.shidian;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start command: opens one activity (-Dactivity=class name, MainActivity by default)
 * in Robolectric against the backend stand-in and prints the texts the screen shows.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		String name = System.getProperty("activity", "com.tv.shidian.module.main.MainActivity");
		Activity activity = start(Class.forName(name).asSubclass(Activity.class), null);
		// Gives replies on other threads time to arrive. Only one idle follows, so slower replies
		// are not printed.
		Thread.sleep(1000);
		idle();
		System.out.println("== " + name);
		print(activity.getWindow().getDecorView());
	}

	private static void print(View v) {
		// A view that is not shown is skipped with its whole subtree.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
