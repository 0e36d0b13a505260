/*
 * Tests the coin shop. ShopListFragment pages its grid on pull-up and reloads from page 0 on
 * pull-down. A tapped cell opens by its item's type: the detail, a store list, or an ad dialog
 * followed by the detail. ShopDetailAcitvity shows one product, keeps the quantity between 1 and
 * the stock, and exchanges after a confirm dialog. The exchange passes a login check, a check on
 * the locally saved coins and a server check on the real balance. detail() builds that activity in
 * stages so its buttons can be tapped before the product data arrives.
 */
package com.tv.shidian.module.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;

import com.tv.shidian.AppTestBase;
import com.tv.shidian.R;
import com.tv.shidian.module.user.newsUser.NewsUserLoginActivity;
import com.tv.shidian.net.ApiUtil;
import com.tv.shidian.net.ShopListApi;
import com.tv.shidian.sharedata.UserDataUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ShopTest extends AppTestBase {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Lets the grid's refresh indicator close (it closes 500 ms after a load). */
	private static void settle() {
		// One second is longer than the 500 ms close delay, so the next drag starts on a settled
		// grid.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void clickCell(GridView grid, int position) {
		// The view is null and the position doubles as the row id, which is enough for the
		// fragment's item click handler.
		grid.performItemClick(null, position, position);
		// Runs the work the click posted, so next() or the dialog lookup sees its result.
		idle();
	}

	@Test
	public void listPagesAndOpensItemsByType() throws Exception {
		Activity list = start(ShopListActivity.class, null);
		ShopListFragment f = fragment(list);
		// The fragment's grid, refresh_grid and list fields are read directly.
		GridView grid = f.grid;
		waitAnswered("first page", () -> grid.getAdapter().getCount() == 6);
		settle();
		drag(f.refresh_grid, -1000);
		// 8 items padded to a full row of 3
		waitAnswered("next page", () -> grid.getAdapter().getCount() == 9);
		settle();
		assertEquals("台历", f.list.get(7).getName());

		// Cell 8 is the padding cell after the 8 real items, and tapping it must launch nothing.
		clickCell(grid, 8);
		assertNull(next(list));

		clickCell(grid, 0);
		Intent detail = next(list);
		assertEquals(ShopDetailAcitvity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", detail.getStringExtra("shop_pid"));

		clickCell(grid, 1);
		Intent store = next(list);
		assertEquals(Shop_StoreListActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("s01", store.getStringExtra("store_id"));
		assertEquals("视点便利店", store.getStringExtra("store_name"));

		// an item with an ad shows it first, then opens the detail
		clickCell(grid, 2);
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		assertNull(next(list));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(ad.isShowing());
		assertEquals("1002", next(list).getStringExtra("shop_pid"));

		drag(f.refresh_grid, 1000);
		// A pull down reloads from page 0, so the padded 9 cells drop back to the first page's 6.
		waitFor("reload from page 0", () -> grid.getAdapter().getCount() == 6);
	}

	private static Activity detail(String pid) throws Exception {
		Bundle b = new Bundle();
		b.putString("shop_pid", pid);
		// Only create and start run, so the product request has not answered when the buttons are
		// tapped.
		ActivityController<ShopDetailAcitvity> host = Robolectric.buildActivity(ShopDetailAcitvity.class,
				new Intent(app(), ShopDetailAcitvity.class).putExtras(b)).create().start();
		Activity a = host.get();
		// tapped before the detail has come, the buttons do nothing
		a.findViewById(R.id.shop_detail_more_add).performClick();
		a.findViewById(R.id.iv_shop_exchange_button).performClick();
		// Finishes the lifecycle, then waits until the price text is filled, which marks the
		// product as loaded.
		host.postCreate(null).resume().visible();
		waitFor("detail", () -> text(a, R.id.shop_detail_product_money).length() > 0);
		return a;
	}

	private static AlertDialog dialog() {
		// Running pending tasks first lets a dialog posted by the click exist before it is looked
		// up.
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void detailExchangesForCoins() throws Exception {
		// The user has 300 coins against a price of 50.
		register("13900000404", "300");

		Activity a = detail("1001");
		assertEquals("电影票", text(a, R.id.shop_detail_product_name));
		assertEquals("50", text(a, R.id.shop_detail_product_money));
		assertEquals("3", text(a, R.id.shop_detail_product_num));
		assertEquals("凭兑换码到影院前台取票, 30 天内有效", text(a, R.id.shop_info_name));
		WebView web = (WebView) a.findViewById(R.id.shop_detail_product_webview);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page/shop_1001.html"));

		// the quantity stays between 1 and the stock
		for (int i = 0; i < 4; i++) {
			click(a, R.id.shop_detail_more_add);
		}
		assertEquals("3", text(a, R.id.shop_detail_product_changed_count));
		for (int i = 0; i < 3; i++) {
			click(a, R.id.shop_detail_short_limit);
		}
		assertEquals("1", text(a, R.id.shop_detail_product_changed_count));
		click(a, R.id.shop_detail_more_add);

		click(a, R.id.iv_shop_exchange_button);
		AlertDialog confirm = dialog();
		// The message is for 2 items at 50 coins each (100) against the 300 held.
		assertEquals("本次兑换需要100金币, 您现有300金币, 确定兑换吗?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("兑换成功");
		// The stock drops from 3 to 2 less, leaving 1.
		assertEquals("1", text(a, R.id.shop_detail_product_num));

		String coin = call(h -> ApiUtil.post(app(), R.string.url_home_coin, null, h));
		// The server balance must fall from 300 to 200 after the exchange.
		assertTrue(coin, coin.contains("\"coin\":\"200\""));
		String changes = call(h -> ApiUtil.post(app(), R.string.url_user_active_change, null, h));
		assertTrue(changes, changes.contains("\"name\":\"电影票\""));
	}

	@Test
	public void exchangeNeedsLoginCoinsAndStock() throws Exception {
		// Item 1002 is opened with nobody logged in, so the exchange must ask for login first.
		Activity a = detail("1002");
		click(a, R.id.iv_shop_exchange_button);
		AlertDialog login = dialog();
		assertEquals("请先登录", shadowOf(login).getMessage().toString());
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(NewsUserLoginActivity.class.getName(), next(a).getComponent().getClassName());

		// the app's own check, on the coins it knows
		register("13900000405", "520");
		// The locally saved 100 coins are below the price of one item (200), so the app refuses
		// before asking the server.
		new UserDataUtils(app()).saveCoin(100);
		click(a, R.id.iv_shop_exchange_button);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("余额不足");

		// the server's check, on the coins the user has (520 < 3 x 200)
		new UserDataUtils(app()).saveCoin(9999);
		click(a, R.id.shop_detail_more_add);
		click(a, R.id.shop_detail_more_add);
		click(a, R.id.iv_shop_exchange_button);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("金币不足");
		assertEquals("20", text(a, R.id.shop_detail_product_num));

		// Item 1003 has no stock, so the exchange button is disabled and the quantity shows 0.
		Activity none = detail("1003");
		assertFalse(none.findViewById(R.id.iv_shop_exchange_button).isEnabled());
		assertEquals("0", text(none, R.id.shop_detail_product_changed_count));
	}
}
