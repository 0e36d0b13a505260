/*
 * Tests RecommendActivity, the news-edition home. It is a pull-to-refresh list whose header holds
 * the top ad, a menu grid, the ticker and a column grid, and whose rows are news items loaded page
 * by page. Weather comes in an onWeatherChangeEvent and is also kept in the "share_data"
 * preferences. A cached index under local_default_data is shown before the network answers, and
 * the saved recommend_user_setting picks the menu grid. onRecommendSetting and
 * onAutoScrollTextViewEvent posts update the header in place. The header is fetched through the
 * adapter, not the view tree, so checks work before layout.
 */
package com.tv.shidian.module.main;

import static com.tv.shidian.module.main.HomeTest.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.shidian.SDK.event.EventBus;
import com.shidian.SDK.pulltorefresh.PullToRefreshListView;
import com.shidian.SDK.widget.AutoScrollTextView;
import com.tv.shidian.AppTestBase;
import com.tv.shidian.R;
import com.tv.shidian.module.lastnotice.LastNoticeActivity;
import com.tv.shidian.module.main.eventbus.onAutoScrollTextViewEvent;
import com.tv.shidian.module.main.sign.SignDialogFragment;
import com.tv.shidian.module.main.tv3NewsEdition.RecommendActivity;
import com.tv.shidian.module.main.tv3NewsEdition.adapter.MenuItemLineGridViewAdapter;
import com.tv.shidian.module.main.tv3NewsEdition.adapter.NewsinformationLVAdapter;
import com.tv.shidian.module.main.tv3NewsEdition.eventbus.onRecommendSetting;
import com.tv.shidian.module.main.tv3NewsEdition.eventbus.onWeatherChangeEvent;
import com.tv.shidian.module.shop.ShopListActivity;
import com.tv.shidian.net.HomeApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class RecommendTest extends AppTestBase {
	/**
	 * Set only while this test instance is registered on EventBus.
	 */
	private String weather;

	public void onEventMainThread(onWeatherChangeEvent event) {
		// Keeps the raw weather string, so the test can compare it with the copy the page caches.
		weather = event.getWeather();
	}

	private static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE; this is the same preferences file the page reads and writes.
		return RuntimeEnvironment.getApplication().getSharedPreferences("share_data", 0);
	}

	private static PullToRefreshListView pull(Activity a) {
		return (PullToRefreshListView) a.findViewById(R.id.prlv_recommend);
	}

	/** The list's header view (it is a child of the list only once laid out). */
	private static View header(Activity a, int id) {
		ListView lv = pull(a).getRefreshableView();
		// For position 0, HeaderViewListAdapter returns the header view object itself, ignoring
		// convertView. The ids therefore resolve on the live header that the page updates.
		return ((HeaderViewListAdapter) lv.getAdapter()).getView(0, null, lv).findViewById(id);
	}

	private static NewsinformationLVAdapter news(Activity a) {
		return (NewsinformationLVAdapter) ((HeaderViewListAdapter) pull(a).getRefreshableView().getAdapter())
				.getWrappedAdapter();
	}

	/** The news rows the list knows of (it learns of changes only when notified). */
	private static int rows(Activity a) {
		// The list's count includes the one header view, hence the minus 1. For example, a count
		// of 4 means 3 news rows.
		return pull(a).getRefreshableView().getCount() - 1;
	}

	private static List<String> menus(Activity a) {
		// The names come from the adapter's items, so the result follows the data even when no
		// cells are laid out.
		MenuItemLineGridViewAdapter adapter = (MenuItemLineGridViewAdapter) ((GridView) header(a,
				R.id.home_recommend_menus_gv)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(adapter.getItem(i).getName());
		}
		return names;
	}

	private static String signTag(Activity a) {
		// The sign dialog lives in the page fragment's child fragment manager. The text "shown"
		// only serves to make assertNull fail when the dialog exists.
		return fragment(a).getChildFragmentManager()
				.findFragmentByTag(SignDialogFragment.class.getName()) == null ? null : "shown";
	}

	@Test
	public void recommendShowsTheIndexPagesAndSigns() throws Exception {
		// Registered with 80 coins, so the 10-coin sign-in should leave 90 on the server.
		register("13900000080", "80");
		// Registering before start catches the weather event of the first load; unregistering
		// right after keeps later events from overwriting it.
		EventBus.getDefault().register(this);
		Activity a = start(RecommendActivity.class, null);
		waitFor("index", () -> rows(a) == 3);
		EventBus.getDefault().unregister(this);
		assertEquals("推荐", text(a, R.id.head_view_title));
		ViewGroup ad = (ViewGroup) header(a, R.id.home_page_top_root_rectangle);
		assertEquals("新春晚会全程直播", ((TextView) ad.getChildAt(1)).getText().toString());
		TextView ticker = (TextView) header(a, R.id.home_page_auto_scroll_textview);
		assertEquals("今晚七点半《视点新闻》直播, 边看边摇金币", ticker.getText().toString());
		assertEquals(Arrays.asList("摇金币", "金币商城", "我要爆料", "大牌汇"), menus(a));
		assertEquals("市区新增三条公交线路", news(a).getItem(0).getTitle());
		assertTrue(weather.contains("\"status\":\"晴\""));
		assertEquals(weather, prefs().getString("weather", null));
		assertTrue(shown(a, R.id.head_view_weather));
		assertEquals("晴", text(a, R.id.head_view_weather_climate_tv));
		assertEquals("12/20°C", text(a, R.id.head_view_weather_centigrade_tv));

		// the day's sign-in: the server credits the gold
		AlertDialog sign = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("今天签到可得10金币", shadowOf(sign).getMessage().toString());
		// Confirming sends the sign-in, and the server's coin count goes from 80 to 90.
		sign.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("签到成功, 获得10金币");
		String coin = call(h -> HomeApi.getInstance(a).getCoin(null, h));
		assertTrue(coin, coin.contains("\"coin\":\"90\""));

		((GridView) header(a, R.id.home_recommend_menus_gv)).performItemClick(null, 1, 1);
		assertEquals(ShopListActivity.class.getName(), next(a).getComponent().getClassName());
		ticker.performClick();
		assertEquals(LastNoticeActivity.class.getName(), next(a).getComponent().getClassName());
		ad.getChildAt(0).performClick();
		assertTrue(next(a).getStringExtra("main_url").endsWith("/page/top_ad_1.html"));
		GridView column = (GridView) header(a, R.id.home_column_lgv);
		// Column cells are not laid out, so the first cell is built from the adapter and clicked
		// directly.
		column.getAdapter().getView(0, null, column).performClick();
		assertTrue(next(a).getStringExtra("main_url").endsWith("/page/programme.html"));

		// pull up appends the next pages, pull down starts over (and the sign-in is no longer offered)
		drag(pull(a), -1000);
		waitFor("page 2", () -> rows(a) == 6);
		assertEquals("图书馆延长开放时间", news(a).getItem(3).getTitle());
		idleFor(300);
		drag(pull(a), -1000);
		waitFor("page 3", () -> rows(a) == 7);
		idleFor(300);
		drag(pull(a), 1000);
		waitFor("reload", () -> rows(a) == 3);
		// Running pending tasks first means that a sign dialog the reload posted would already be
		// attached when signTag looks.
		idle();
		assertNull(signTag(a));
	}

	@Test
	public void cachedIndexShowsFirstWithoutItsSign() throws Exception {
		// The cached index hides all four header sections with show "0", holds one news item and
		// offers a sign block.
		prefs().edit().putString("local_default_data", "{\"focus\":{\"show\":\"0\"},\"quickfun\":{\"show\":\"0\"},"
				+ "\"info\":{\"show\":\"0\"},\"ad_column\":{\"show\":\"0\"},\"weather\":{},"
				+ "\"news_plate\":{\"format\":[{\"title\":\"缓存新闻\"}]},\"sign\":{\"show\":\"1\",\"gold\":10}}").commit();
		// The lifecycle stops at resume, and the cached news must already be in the adapter then,
		// before the index request answers.
		Activity a = Robolectric.buildActivity(RecommendActivity.class).create().start().resume().get();
		assertEquals("缓存新闻", news(a).getItem(0).getTitle());
		int[] sections = { R.id.home_page_top_root_rectangle, R.id.home_recommend_menus_gv, R.id.home_page_auto_scroll_l,
				R.id.ll_home_column };
		for (int id : sections) {
			assertEquals(View.GONE, header(a, id).getVisibility());
		}
		// The network index sets all four sections visible, replacing the cached flags.
		waitFor("index", () -> rows(a) == 3);
		for (int id : sections) {
			assertEquals(View.VISIBLE, header(a, id).getVisibility());
		}
		idle();
		// Neither the cached sign block nor the later index brings up a sign dialog in this run.
		assertNull(signTag(a));
	}

	@Test
	public void savedSettingFillsTheMenusAndEventsDriveTicker() throws Exception {
		// The setting is a JSON list of lable keys. Per the asserts, shop maps to "金币商城", bao to
		// "我要爆料" and web to "节目预告".
		prefs().edit().putString("recommend_user_setting", "[{\"lable\":\"shop\"}]").commit();
		Activity a = start(RecommendActivity.class, null);
		waitFor("index", () -> rows(a) == 3);
		assertEquals(Arrays.asList("金币商城"), menus(a));
		prefs().edit().putString("recommend_user_setting", "[{\"lable\":\"bao\"},{\"lable\":\"web\"}]").commit();
		EventBus.getDefault().post(new onRecommendSetting());
		// The assertion directly follows the post, so the menus must be rebuilt during the post
		// itself.
		assertEquals(Arrays.asList("我要爆料", "节目预告"), menus(a));

		AutoScrollTextView ticker = (AutoScrollTextView) header(a, R.id.home_page_auto_scroll_textview);
		EventBus.getDefault().post(new onAutoScrollTextViewEvent(false));
		// A false flag hides the ticker as INVISIBLE, not GONE, so it keeps its place in the
		// header; true makes it VISIBLE again.
		assertEquals(View.INVISIBLE, ticker.getVisibility());
		EventBus.getDefault().post(new onAutoScrollTextViewEvent(true));
		assertEquals(View.VISIBLE, ticker.getVisibility());
	}
}
