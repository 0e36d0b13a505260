/*
 * Robolectric tests of MainActivity's home screen. The first test checks that the index data fills
 * the top ad rotator, the message badge, the ticker, the station name and the menu. It also checks
 * that the header buttons toggle the sliding menu or open other screens. The second test checks
 * that a first-run help sequence advances on timed main-looper ticks and ends by offering login,
 * and the third that a head picture that failed to load is fetched again. MenuTest and
 * RecommendTest import the static helpers find and idleFor.
 */
package com.tv.shidian.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tv.shidian.AppTestBase;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.lastnotice.LastNoticeActivity;
import com.tv.shidian.module.user.bean.UserInfo;
import com.tv.shidian.module.user.newsUser.NewsUserMainActivity;
import com.tv.shidian.sharedata.UserDataUtils;
import com.tv.shidian.utils.CacheUtils;
import com.tv.shidian.view.HeadView;
import com.tv.shidian.view.LoginDialog;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTestBase {

	/** The view (or its clickable parent) showing text. */
	static View find(View v, String text) {
		// The search is depth-first over children in index order, so the first match in layout
		// order wins. A match whose parent is clickable returns the parent, so performClick
		// reaches the handler on the cell rather than the bare label. A TextView passed as the
		// root must still have a View parent, since its parent is cast.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return ((View) v.getParent()).isClickable() ? (View) v.getParent() : v;
		}
		// The instanceof test in the loop condition makes a leaf that is not a ViewGroup skip the
		// loop and fall through to null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void idleFor(long ms) {
		// Advances the main looper's clock by ms and runs every task due by then. For example,
		// idleFor(3000) lets the ad rotator move from the first ad to the second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String adTitle(Activity main) {
		// Child 1 of the top ad root holds the current ad's title, and child 0 is the clickable ad
		// picture clicked in the test.
		return ((TextView) ((ViewGroup) main.findViewById(R.id.home_page_top_root)).getChildAt(1)).getText().toString();
	}

	/** The menu behind the content shows. */
	private static boolean menuShown(MainActivity main) {
		// isShown is true only when the menu's view and all of its ancestors are visible, so it
		// follows the sliding state.
		return main.getSlidingMenu().getChildAt(0).isShown();
	}

	@Test
	public void homeShowsIndexAdsMenusAndHeader() throws Exception {
		// Logging in before start makes the first index load carry this user.
		login("13800005678");
		MainActivity main = start(MainActivity.class, null);
		waitFor("index", () -> adTitle(main).equals("新春晚会全程直播"));
		assertEquals("2", text(main, R.id.head_view_userimg_msg_tv));
		assertEquals("本周六晚八点《视点》特别节目, 边看边摇金币", text(main, R.id.home_page_auto_scroll_textview));
		assertEquals("视点电视台官方客户端", text(main, R.id.home_page_tv2_tv_name));
		assertNotNull(find(main.findViewById(R.id.home_page_menu_r), "大牌汇"));

		// After 3000 ms the rotator shows the second ad, so clicking the picture must open
		// top_ad_2.
		idleFor(3000);
		assertEquals("摇金币, 换好礼", adTitle(main));
		((ViewGroup) main.findViewById(R.id.home_page_top_root)).getChildAt(0).performClick();
		assertTrue(next(main).getStringExtra("main_url").endsWith("/page/top_ad_2.html"));

		// The left header button toggles the menu: the first click shows it and the second hides
		// it.
		click(main, R.id.head_view_btn_left);
		assertTrue(menuShown(main));
		click(main, R.id.head_view_btn_left);
		assertFalse(menuShown(main));
		click(main, R.id.head_view_userimg);
		assertEquals(NewsUserMainActivity.class.getName(), next(main).getComponent().getClassName());
		click(main, R.id.home_page_auto_scroll_textview);
		assertEquals(LastNoticeActivity.class.getName(), next(main).getComponent().getClassName());
		// Tapping the coin label opens the drawer, and only then must a text reading 80 appear in
		// it.
		find(main.findViewById(R.id.home_page_tv2_gold_drawer), "金币").performClick();
		assertNotNull(find(main.findViewById(R.id.home_page_tv2_gold_drawer), "80"));
	}

	@Test
	public void firstRunHelpPlaysItsSequenceThenAsksToLogIn() throws Exception {
		// No login here, so this is a first run without a user, and the help ends by offering the
		// LoginDialog.
		MainActivity main = start(MainActivity.class, null);
		ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.home_page_menu_r)).getChildAt(0);
		View coin = ((ViewGroup) main.findViewById(R.id.home_page_tv2_gold_drawer)).getChildAt(0);
		assertTrue(shown(main, R.id.home_page_tv2_help));
		click(main, R.id.home_page_tv2_help);
		assertTrue(menuShown(main));
		// Each 800 ms idle advances the help by one step: menu hidden, coin shown, coin hidden,
		// pager on page 1, then pager back on page 0 with the help gone. A different step length
		// would shift every assertion below.
		idleFor(800);
		assertFalse(menuShown(main));
		idleFor(800);
		assertTrue(coin.isShown());
		idleFor(800);
		assertFalse(coin.isShown());
		idleFor(800);
		assertEquals(1, pager.getCurrentItem());
		idleFor(800);
		assertEquals(0, pager.getCurrentItem());
		assertFalse(shown(main, R.id.home_page_tv2_help));
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag(LoginDialog.class.getName()));

		// only the first run shows the help
		assertFalse(shown(start(MainActivity.class, null), R.id.home_page_tv2_help));
	}

	@Test
	public void aHeadPictureThatFailedToLoadIsLoadedLater() throws Exception {
		String host = RuntimeEnvironment.getApplication().getString(R.string.server_host);
		// Clearing the head cache first keeps a picture cached by another test from satisfying the
		// wait, and the clear at the end keeps this one from leaking out.
		CacheUtils.clearHeadCache();
		// The first saved head points at none.png, which is expected to fail to load. Gson's
		// fromJson accepts this relaxed JSON with unquoted names and single quotes.
		UserDataUtils.saveLogin(RuntimeEnvironment.getApplication(), new Gson().fromJson(
				"{phone: '13800001234', head: '" + host + "/page/none.png'}", UserInfo.class));
		MainActivity main = start(MainActivity.class, null);
		HeadView.UserHeadImg head = ((BasicFragment) fragment(main)).getHeadView().getUserHeadImg();
		ImageView picture = (ImageView) main.findViewById(R.id.head_view_userimg_login_iv);
		// The stored login changes after the HeadView was built, so each poll calls setLogin
		// itself to make the view retry.
		UserDataUtils.saveLogin(RuntimeEnvironment.getApplication(), new Gson().fromJson(
				"{phone: '13800001234', head: '" + host + "/page/bao_head.png'}", UserInfo.class));
		waitFor("the new head picture", () -> {
			head.setLogin(0, 0);
			// Only the new picture is expected to decode 4 pixels wide, so a leftover or failed
			// drawable keeps the wait going.
			return picture.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 4;
		});
		CacheUtils.clearHeadCache();
	}
}
