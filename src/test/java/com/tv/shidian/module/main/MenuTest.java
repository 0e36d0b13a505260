/*
 * Tests the home menu and the "更多" second-level menu. Each label in MainActivity's menu must
 * launch the right activity with the right title and URL extras. The ad image in
 * Menu2DialogActivity follows its down_flag: it downloads the package with progress shown in a
 * notification and then offers to install it, opens an in-app web screen, or hands the URL to a
 * browser. clickMenu reaches items by their label through HomeTest.find and returns the intent the
 * click launched. menu2 captures the extras that MainActivity passes so Menu2DialogActivity can be
 * started directly with them.
 */
package com.tv.shidian.module.main;

import static com.tv.shidian.module.main.HomeTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tv.shidian.AppTestBase;
import com.tv.shidian.R;
import com.tv.shidian.module.bao.ui.BaoActivity;
import com.tv.shidian.module.main.tv2.Menu2DialogActivity;
import com.tv.shidian.module.main.tv3NewsEdition.RecommendActivity;
import com.tv.shidian.module.shop.ShopListActivity;
import com.tv.shidian.module.web.WebBigBrandsActivity;
import com.tv.shidian.module.web.WebDefActivity;
import com.tv.shidian.module.yaojinbi.YaojinbiActivity;
import com.tv.shidian.utils.CacheUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MenuTest extends AppTestBase {
	/**
	 * Read from the string resource so the expected URLs follow the configured server.
	 */
	private final String host = RuntimeEnvironment.getApplication().getString(R.string.server_host);

	private static Intent clickMenu(Activity activity, int root, String name) {
		// find returns null when no view shows the label, so a renamed label fails here with a
		// NullPointerException rather than at an assertion.
		find(activity.findViewById(root), name).performClick();
		return next(activity);
	}

	/** The text the download notification shows. */
	private static String notificationProgress() {
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 0 is absent until the download posts it, and returning null lets waitFor
		// keep polling instead of throwing.
		if (shadowOf(nm).getNotification(0) == null) {
			return null;
		}
		// Inflating the RemoteViews against the application reads the text a user would see, such
		// as "100%" or the failure message.
		View v = shadowOf(nm).getNotification(0).contentView.apply(app, null);
		return ((android.widget.TextView) v.findViewById(R.id.notification_down_app_progress)).getText().toString();
	}

	private static Bundle menu2() {
		// Each call builds a fresh MainActivity and clicks "更多". The returned bundle is the one
		// whose down_flag and ad_down_url the later test overrides.
		Intent menu2 = clickMenu(start(MainActivity.class, null), R.id.home_page_menu_r, "更多");
		assertEquals(Menu2DialogActivity.class.getName(), menu2.getComponent().getClassName());
		return menu2.getExtras();
	}

	@Test
	public void homeMenuOpensEachScreenByLable() {
		Activity main = start(MainActivity.class, null);
		Intent web = clickMenu(main, R.id.home_page_menu_r, "节目预告");
		assertEquals(WebDefActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("节目预告", web.getStringExtra("title"));
		assertEquals(host + "/page/programme.html", web.getStringExtra("main_url"));
		Intent brands = clickMenu(main, R.id.home_page_menu_r, "大牌汇");
		assertEquals(WebBigBrandsActivity.class.getName(), brands.getComponent().getClassName());
		assertEquals(host + "/page/bigbrands.html", brands.getStringExtra("main_url"));
		// Pairs of menu label and expected activity class name; each click must launch exactly
		// that class.
		String[][] screens = { { "摇金币", YaojinbiActivity.class.getName() }, { "金币商城", ShopListActivity.class.getName() },
				{ "我要爆料", BaoActivity.class.getName() }, { "新闻", RecommendActivity.class.getName() } };
		for (String[] screen : screens) {
			assertEquals(screen[1], clickMenu(main, R.id.home_page_menu_r, screen[0]).getComponent().getClassName());
		}
	}

	@Test
	public void menu2ShowsSubMenusAndDownloadsTheAdFile() throws Exception {
		Activity menu2 = start(Menu2DialogActivity.class, menu2());
		assertEquals("更多", text(menu2, R.id.head_view_title));
		assertEquals(WebDefActivity.class.getName(),
				clickMenu(menu2, R.id.home_page_tv2_menus2_menu, "节目预告").getComponent().getClassName());
		// The ad image is expected to be visible with the extras the real menu passes.
		assertTrue(shown(menu2, R.id.home_page_tv2_menus2_img));

		// the user leaves before the download ends
		ActivityController<Menu2DialogActivity> left = Robolectric.buildActivity(Menu2DialogActivity.class,
				menu2.getIntent()).setup();
		left.get().findViewById(R.id.home_page_tv2_menus2_img).performClick();
		// The activity that started the download is destroyed at once. The download must still
		// finish, reach 100% in the notification and send the install intent.
		left.pause().stop().destroy();
		waitFor("download", () -> "100%".equals(notificationProgress()));
		Intent open = next(menu2);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/vnd.android.package-archive", open.getType());
		File file = new File(CacheUtils.DIR_CACHE + "menu2_tmp.apk");
		// The install intent must point at exactly the cached file, and its bytes must be what the
		// server served.
		assertEquals(file.getPath(), open.getData().getPath());
		assertEquals("stand-in download of the app package\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	@Test
	public void menu2AdFollowsDownFlag() throws Exception {
		Bundle args = menu2();
		// Trace of the flags as asserted: "1" opens WebDefActivity with the package URL, "2" sends
		// ACTION_VIEW with it to a browser, and "0" downloads from ad_down_url.
		args.putString("down_flag", "1");
		Activity menu2 = start(Menu2DialogActivity.class, args);
		click(menu2, R.id.home_page_tv2_menus2_img);
		Intent web = next(menu2);
		assertEquals(WebDefActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("视点客户端", web.getStringExtra("title"));
		assertEquals(host + "/page/tvshidian.apk", web.getStringExtra("main_url"));

		args.putString("down_flag", "2");
		menu2 = start(Menu2DialogActivity.class, args);
		click(menu2, R.id.home_page_tv2_menus2_img);
		Intent browser = next(menu2);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(host + "/page/tvshidian.apk", browser.getDataString());

		// a failed download says so in the notification
		args.putString("down_flag", "0");
		// A URL with no file behind it, so the download must end with the failure text in the
		// notification.
		args.putString("ad_down_url", host + "/page/none.apk");
		click(start(Menu2DialogActivity.class, args), R.id.home_page_tv2_menus2_img);
		waitFor("failure", () -> "下载失败!".equals(notificationProgress()));
	}
}
