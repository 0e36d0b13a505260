/*
 * Drives the Bao screens in Robolectric against the app's backend. It covers the tab lists, which
 * page by dragging, along with the class tabs, the city switch, the zan and cai counts, and the
 * upload screen's photo, video and class pickers. Helpers find a tab's list through two levels of
 * child fragments by tag, read row titles while skipping the list header, and wait until every
 * HTTP request has finished and the list matches. Upload tests feed picker results with
 * receiveResult, using a PNG copied from the test resources as the picked file.
 */
package com.tv.shidian.module.bao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.shidian.SDK.pulltorefresh.PullToRefreshListView;
import com.tv.shidian.AppTestBase;
import com.tv.shidian.R;
import com.tv.shidian.module.bao.beans.BaoInfo;
import com.tv.shidian.module.bao.ui.BaoActivity;
import com.tv.shidian.module.bao.ui.details.BaoDetailsActivity;
import com.tv.shidian.module.bao.ui.main.BFragment;
import com.tv.shidian.module.bao.ui.upload.AddPhotoView;
import com.tv.shidian.module.bao.ui.upload.BaoClasSelectActivity;
import com.tv.shidian.module.bao.ui.upload.BaoUploadActivity;
import com.tv.shidian.net.BaoApi;
import com.tv.shidian.utils.CacheUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BaoTest extends AppTestBase {

	/**
	 * Moves the main looper's clock 300 ms ahead and runs what falls due then, unlike idle(),
	 * which runs only tasks due now.
	 */
	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/**
	 * A tab is found by the tag "tab" + position inside the fragment held in bao_main_content. It
	 * is null until that tab exists, so callers can poll before it is created.
	 */
	private static PullToRefreshListView tab(BFragment bf, int position) {
		Fragment tabs = bf.getChildFragmentManager().findFragmentById(R.id.bao_main_content);
		Fragment f = tabs == null ? null : tabs.getChildFragmentManager().findFragmentByTag("tab" + position);
		return f == null ? null : (PullToRefreshListView) f.getView().findViewById(R.id.bao_list_lv);
	}

	/**
	 * Starts at 1 because position 0 is the list's header view. A null list gives an empty result,
	 * which lets waitTitles poll before the tab exists.
	 */
	private static List<String> titles(PullToRefreshListView refresh) {
		List<String> titles = new ArrayList<>();
		ListView lv = refresh == null ? null : refresh.getRefreshableView();
		for (int i = 1; lv != null && i < lv.getCount(); i++) {
			titles.add(((BaoInfo) lv.getItemAtPosition(i)).getTitle());
		}
		return titles;
	}

	/** A tab's first load sends two requests, and the later answer may come after the first has shown. */
	private static void waitTitles(BFragment bf, int position, String... titles) throws Exception {
		// waitAnswered also requires the HTTP pool to be idle, so a matching list is not accepted
		// while the second request could still replace it.
		waitAnswered(Arrays.toString(titles), () -> titles(tab(bf, position)).equals(Arrays.asList(titles)));
		// Lets the UI steps delayed after the answer run before the test goes on.
		settle();
	}

	@Test
	public void tabLoadsPagesShowsHeaderImageAndOpensDetails() throws Exception {
		BaoActivity a = start(BaoActivity.class, null);
		BFragment bf = fragment(a);
		waitTitles(bf, 0, "解放路堵车", "中山桥封闭", "新开公交线");
		PullToRefreshListView refresh = tab(bf, 0);
		// A negative dy drags up at the list's end, which loads the next page and adds one row.
		drag(refresh, -1000);
		waitTitles(bf, 0, "解放路堵车", "中山桥封闭", "新开公交线", "路灯不亮");
		// Dragging down at the top reloads the first page, so four rows go back to three.
		drag(refresh, 1000);
		waitTitles(bf, 0, "解放路堵车", "中山桥封闭", "新开公交线");

		ListView lv = refresh.getRefreshableView();
		// getView(0) of the HeaderViewListAdapter gives the header, whose first child is the
		// image.
		ImageView head = (ImageView) ((ViewGroup) ((HeaderViewListAdapter) lv.getAdapter()).getView(0, null, lv)).getChildAt(0);
		// Waits until the image loader has set a decoded bitmap 4 pixels wide, the width of the
		// backend's header picture.
		waitFor("header image", () -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 4);

		// Position 0 is the header, so clicking it must start nothing.
		lv.performItemClick(null, 0, 0);
		assertNull(next(a));
		// Position 2 is the second row, "中山桥封闭", which is passed to the details screen as the
		// "info" extra.
		lv.performItemClick(null, 2, 0);
		Intent details = next(a);
		assertEquals(BaoDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("中山桥封闭", ((BaoInfo) details.getSerializableExtra("info")).getTitle());
		Activity d = start(BaoDetailsActivity.class, details.getExtras());
		// The detail text sits in the first child of the first child of main_layout_root.
		TextView tv = (TextView) ((ViewGroup) ((ViewGroup) d.findViewById(R.id.main_layout_root)).getChildAt(0)).getChildAt(0);
		assertTrue(tv.getText().toString().contains("中山桥夜间封闭施工"));
	}

	@Test
	public void tabsKeepTheirClassAndCityChangeReloadsOnlyTheShownTab() throws Exception {
		BaoActivity a = start(BaoActivity.class, null);
		BFragment bf = fragment(a);
		waitTitles(bf, 0, "解放路堵车", "中山桥封闭", "新开公交线");
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.bao_main_tabs);
		// The tab views follow the class order, and child 1 is the "民生" class.
		assertEquals("民生", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		// flag "hot": most zan first
		waitTitles(bf, 1, "社区义诊", "菜价平稳");

		// The header's right radio button switches the city and reloads tab 1, the one shown.
		a.findViewById(R.id.head_view_rg_rb_right).performClick();
		waitTitles(bf, 1, "冬季供暖开始");
		// Back on tab 0, the three rows are still those of the first city, because only the shown
		// tab was reloaded.
		tabs.getChildAt(0).performClick();
		settle();
		assertFalse(tab(bf, 0).getChildAt(0).isShown()); // no refresh header
		assertEquals(3, titles(tab(bf, 0)).size());
		// A pull-down reloads tab 0 for the new city, leaving one row.
		drag(tab(bf, 0), 1000);
		waitTitles(bf, 0, "高速迎来返程高峰");
	}

	@Test
	public void zanAndCaiCountUpAndShowTheirMark() throws Exception {
		BaoActivity a = start(BaoActivity.class, null);
		BFragment bf = fragment(a);
		waitTitles(bf, 0, "解放路堵车", "中山桥封闭", "新开公交线");
		// Child 1 is the first row, since child 0 is the header.
		View row = tab(bf, 0).getRefreshableView().getChildAt(1);
		TextView zan = (TextView) row.findViewById(R.id.bao_item_zan);
		TextView cai = (TextView) row.findViewById(R.id.bao_item_cai);
		// Each click adds one: zan goes from 3 to 4.
		assertEquals("赞 3", zan.getText().toString());
		zan.performClick();
		// The zan mark is a view on the activity, not on the row.
		waitFor("zan mark", () -> shown(a, R.id.bao_main_zan));
		cai.performClick();
		waitFor("cai mark", () -> shown(a, R.id.bao_main_cai));
		// the row as the list binds it now
		View now = tab(bf, 0).getRefreshableView().getAdapter().getView(1, null, null);
		assertEquals("赞 4", ((TextView) now.findViewById(R.id.bao_item_zan)).getText().toString());
		assertEquals("踩 2", ((TextView) now.findViewById(R.id.bao_item_cai)).getText().toString());
		settle();
		// After about a second more of looper time, both marks hide again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(shown(a, R.id.bao_main_zan) || shown(a, R.id.bao_main_cai));
	}

	@Test
	public void sentReportReachesTheBackendAndShowsInItsClassAndCity() throws Exception {
		BaoActivity a = start(BaoActivity.class, null);
		BFragment bf = fragment(a);
		waitTitles(bf, 0, "解放路堵车", "中山桥封闭", "新开公交线");
		// Switches the city, then opens class 2, which has no reports there yet.
		a.findViewById(R.id.head_view_rg_rb_right).performClick();
		((ViewGroup) a.findViewById(R.id.bao_main_tabs)).getChildAt(2).performClick();
		// settle runs inside the condition, so the tab's delayed steps run between checks.
		waitFor("the empty tab", () -> {
			settle();
			return !tab(bf, 2).getChildAt(0).isShown(); // no refresh header
		});
		// The header's right button starts the upload screen; the intent's extras are reused to
		// start it here.
		click(a, R.id.head_view_btn_right);
		BaoUploadActivity up = start(BaoUploadActivity.class, next(a).getExtras());
		click(up, R.id.bao_upload_clas);
		// Answers the class picker directly: result code 10010 with selected_item 2 chooses the
		// class of tab 2, the one opened above.
		shadowOf(up).receiveResult(shadowOf(up).getNextStartedActivityForResult().intent, 10010,
				new Intent().putExtra("selected_item", 2));
		File image = image();
		// Dialog item 1 is answered with a Uri to the copied image file.
		pick(up, 1, new Intent().setData(Uri.fromFile(image)));
		click(up, R.id.bao_upload_send);
		// Without a title, the send ends in a toast naming the empty title, and the screen stays
		// open.
		waitForToast(up.getString(R.string.user_getpasw_commit_err) + ":标题不能为空");
		assertFalse(up.isFinishing());
		type(up, R.id.bao_upload_et_title, "桥下积水");
		type(up, R.id.bao_upload_et_content, "火车站桥洞积水, 请绕行");
		click(up, R.id.bao_upload_send);
		// With a title and content, the send succeeds and the upload screen finishes.
		waitForToast(up.getString(R.string.bao_upload_success));
		assertTrue(up.isFinishing());
		// A pull-down on tab 2 shows the new report.
		drag(tab(bf, 2), 1000);
		waitTitles(bf, 2, "桥下积水");

		// Reads the backend's list for the same class and city directly. Its files field must hold
		// one number equal to the picked image's byte length.
		String reply = call(h -> BaoApi.getInstance(a).getBaoIndex(null, true, "0", "3", "2", "new", h));
		assertTrue(reply, reply.contains("\"files\":[" + image.length() + "]"));
	}

	private static File image() throws Exception {
		// Copies the header picture from the test resources into the cache directory, replacing
		// any earlier copy, so every test picks the same bytes.
		File f = new File(CacheUtils.DIR_CACHE, "picked.png");
		try (InputStream in = BaoTest.class.getResourceAsStream("/backend/pages/bao_head.png")) {
			Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return f;
	}

	private static BaoUploadActivity upload() {
		// Starts the upload screen directly, with two classes given by name in list_type and "路况"
		// first.
		ArrayList<HashMap<String, Object>> list = new ArrayList<>();
		for (String name : new String[] { "路况", "民生" }) {
			HashMap<String, Object> map = new HashMap<>();
			map.put("name", name);
			list.add(map);
		}
		Bundle extras = new Bundle();
		extras.putSerializable("list_type", list);
		return start(BaoUploadActivity.class, extras);
	}

	/** Add button, the dialog's item, then the picker's answer. */
	private static void pick(Activity up, int item, Intent result) {
		click(up, R.id.bao_add_photo_btn_add_pic);
		// Clicks the dialog item, then answers the activity that item started.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		idle();
		// getNextStartedActivityForResult is consumed here, so each pick must start exactly one
		// activity or this line throws.
		shadowOf(up).receiveResult(shadowOf(up).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
		idle();
	}

	private static File[] files(BaoUploadActivity up) throws Exception {
		// Reads the fragment's private addPhotoView by reflection; the field name has to match the
		// fragment's.
		java.lang.reflect.Field f = fragment(up).getClass().getDeclaredField("addPhotoView");
		f.setAccessible(true);
		return ((AddPhotoView) f.get(fragment(up))).getImagePaht();
	}

	@Test
	public void uploadTakesPhotosAndClass() throws Exception {
		BaoUploadActivity up = upload();
		// The first class of list_type is chosen when the screen starts.
		assertEquals("分类: 路况", text(up, R.id.bao_upload_clas));
		File image = image();
		pick(up, 1, new Intent().setData(Uri.fromFile(image)));
		ViewGroup row = (ViewGroup) up.findViewById(R.id.bao_add_photo_scroll_l);
		// The row holds one tile per picked file plus one more child, so 2 here.
		assertEquals(2, row.getChildCount());
		// The pick is copied into the image cache as bao_upload_0.jpg, with the same bytes as the
		// source.
		File copy = new File(CacheUtils.DIR_CACHE_IMAGE + "bao_upload_0.jpg");
		assertArrayEquals(new File[] { copy }, files(up));
		assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(copy.toPath()));

		ViewGroup tile = (ViewGroup) row.getChildAt(0);
		// A tile's child 1, the delete mark, shows only after a long click.
		assertEquals(View.INVISIBLE, tile.getChildAt(1).getVisibility());
		tile.performLongClick();
		assertEquals(View.VISIBLE, tile.getChildAt(1).getVisibility());
		// Clicking it removes the tile; with no files left, getImagePaht returns null rather than
		// an empty array.
		tile.getChildAt(1).performClick();
		assertEquals(1, row.getChildCount());
		assertNull(files(up));

		click(up, R.id.bao_upload_clas);
		Intent clas = shadowOf(up).getNextStartedActivityForResult().intent;
		assertEquals(BaoClasSelectActivity.class.getName(), clas.getComponent().getClassName());
		Activity sel = start(BaoClasSelectActivity.class, clas.getExtras());
		ListView lv = (ListView) sel.findViewById(R.id.bao_clas_lv);
		// Choosing row 1 sets result code 10010 and moves the check mark to that row only.
		lv.performItemClick(null, 1, 1);
		assertEquals(10010, shadowOf(sel).getResultCode());
		View second = lv.getAdapter().getView(1, null, lv);
		assertEquals(View.VISIBLE, second.findViewById(R.id.bao_clas_item_check).getVisibility());
		assertEquals(View.INVISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.bao_clas_item_check).getVisibility());
		// Passing that result back to the upload screen changes the class label to "民生".
		shadowOf(up).receiveResult(clas, 10010, shadowOf(sel).getResultIntent());
		assertEquals("分类: 民生", text(up, R.id.bao_upload_clas));
	}

	@Test
	public void uploadTakesNinePhotosOrOneVideo() throws Exception {
		BaoUploadActivity up = upload();
		ViewGroup row = (ViewGroup) up.findViewById(R.id.bao_add_photo_scroll_l);
		Intent photo = new Intent().setData(Uri.fromFile(image()));
		// A Uri to a file that does not exist is refused with a toast and adds no tile.
		pick(up, 1, new Intent().setData(Uri.fromFile(new File(CacheUtils.DIR_CACHE, "missing.png"))));
		assertEquals(up.getString(R.string.bao_upload_select_err), ShadowToast.getTextOfLatestToast());
		assertEquals(1, row.getChildCount());
		// Item 0 is answered with a bitmap in the data extra instead of a Uri.
		pick(up, 0, new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(4, 2, android.graphics.Bitmap.Config.ARGB_8888)));
		// Eight file picks bring the count to nine with the bitmap, the most allowed.
		for (int i = 1; i < 9; i++) {
			pick(up, 1, photo);
		}
		assertEquals(9, files(up).length);
		// A tenth attempt shows the limit toast and starts no picker.
		click(up, R.id.bao_add_photo_btn_add_pic);
		assertEquals(up.getString(R.string.bao_upload_img_max_err), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(up).getNextStartedActivityForResult());

		// down to no photo the row turns to video mode: the video item is offered, and one video is the most
		for (int i = 8; i >= 0; i--) {
			((ViewGroup) row.getChildAt(i)).getChildAt(1).performClick();
		}
		// Item 2 is answered with the image file; one tile then sits in the row, and the next add
		// is refused with the video limit toast.
		pick(up, 2, photo);
		assertEquals(2, row.getChildCount());
		click(up, R.id.bao_add_photo_btn_add_pic);
		assertEquals(up.getString(R.string.bao_upload_vidio_max_err), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void copiesKeepNewNamesAndPhotoModeStaysWhileAPhotoIsLeft() throws Exception {
		BaoUploadActivity up = upload();
		ViewGroup row = (ViewGroup) up.findViewById(R.id.bao_add_photo_scroll_l);
		Intent photo = new Intent().setData(Uri.fromFile(image()));
		// Three picks, then the first tile is deleted and one more pick is made.
		for (int i = 0; i < 3; i++) {
			pick(up, 1, photo);
		}
		((ViewGroup) row.getChildAt(0)).getChildAt(1).performClick();
		pick(up, 1, photo);
		// The new copy takes a name not held by the remaining files, so all three paths differ.
		assertEquals(3, new HashSet<>(Arrays.asList(files(up))).size());

		((ViewGroup) row.getChildAt(0)).getChildAt(1).performClick();
		((ViewGroup) row.getChildAt(0)).getChildAt(1).performClick();
		// One photo remains, so the row stays in photo mode and adding does not show the video
		// limit toast.
		click(up, R.id.bao_add_photo_btn_add_pic);
		assertNotEquals(up.getString(R.string.bao_upload_vidio_max_err), ShadowToast.getTextOfLatestToast());
	}
}
