/*
 * Exercises the user center. As a guest, each of three entry buttons opens login. After a login,
 * the center shows name, phone, server coins and an unread-message mark, and opens the notice and
 * exchange-record lists. Opening the notice list clears the unread mark on a center started
 * afterwards. It also checks that logout swaps the login fragment into UserMainActivity. It checks
 * that CountDownTask locks a button for 60 seconds, and that a new task resumes from the request
 * time stored in ShareData.
 */
package com.tv.shidian.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tv.shidian.AppTestBase;
import com.tv.shidian.R;
import com.tv.shidian.module.user.activechange.ActivityChangeActivity;
import com.tv.shidian.module.user.newsUser.NewsUserLoginActivity;
import com.tv.shidian.module.user.newsUser.NewsUserLoginFragment;
import com.tv.shidian.module.user.newsUser.NewsUserMainActivity;
import com.tv.shidian.module.user.noticemessage.NoticeMeassageActivity;
import com.tv.shidian.module.user.tools.CountDownTask;
import com.tv.shidian.sharedata.ShareData;
import com.tv.shidian.sharedata.UserDataUtils;

import org.junit.Test;

public class UserCenterTest extends AppTestBase {

	@Test
	public void guestButtonsOpenLogin() throws Exception {
		Activity center = start(NewsUserMainActivity.class, null);
		// next() consumes each started intent, so every iteration checks the intent launched by
		// its own click.
		for (int id : new int[] { R.id.gold_changed, R.id.notice_msg, R.id.user_name }) {
			click(center, id);
			assertEquals(NewsUserLoginActivity.class.getName(), next(center).getComponent().getClassName());
		}
	}

	@Test
	public void userCenterShowsServerDataAndOpensLists() throws Exception {
		login("13800001234");
		Activity center = start(NewsUserMainActivity.class, null);
		// For phone 13800001234 the expected display name is "1234".
		assertEquals("1234", text(center, R.id.user_name));
		assertEquals("13800001234", text(center, R.id.user_number));
		waitFor("coins from the server", () -> text(center, R.id.text_gold_num).equals("520"));
		// The unread mark is visible before the notice list has been opened.
		assertTrue(shown(center, R.id.has_msg));

		click(center, R.id.notice_msg);
		assertEquals(NoticeMeassageActivity.class.getName(), next(center).getComponent().getClassName());
		Activity noticeList = start(NoticeMeassageActivity.class, null);
		// The adapter only shows 2 once the server's notices have loaded. Until then list()
		// reports an empty adapter.
		waitFor("notices", () -> list(noticeList).getCount() == 2);
		View notice = list(noticeList).getView(1, null, null);
		assertEquals("签到送金币活动开始了", ((TextView) notice.findViewById(R.id.tv_noti_system_content)).getText().toString());
		// A second center, started after the notices were read, must no longer show the unread
		// mark.
		Activity read = start(NewsUserMainActivity.class, null);
		waitFor("coins again", () -> text(read, R.id.text_gold_num).equals("520"));
		assertFalse(shown(read, R.id.has_msg));
		// The original center is still used for the click; the later one only checked the mark.
		click(center, R.id.actives_changed);
		assertEquals(ActivityChangeActivity.class.getName(), next(center).getComponent().getClassName());
		Activity changes = start(ActivityChangeActivity.class, null);
		waitFor("exchange records", () -> list(changes).getCount() == 1);
		View record = list(changes).getView(0, null, null);
		assertEquals("电影票", ((TextView) record.findViewById(R.id.shop_detail_product_name)).getText().toString());
		// In an exchange-record row the exchange button is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, record.findViewById(R.id.iv_shop_exchange_button).getVisibility());
	}

	/** The list the user list screen shows (its fragment's view is wrapped by the support library). */
	private static Adapter list(Activity activity) {
		// The root's first child is the wrapping view, and its first child is the ListView. A
		// different layout here throws ClassCastException.
		ViewGroup root = (ViewGroup) activity.findViewById(R.id.main_layout_root);
		Adapter adapter = ((ListView) ((ViewGroup) root.getChildAt(0)).getChildAt(0)).getAdapter();
		// Before data arrives the ListView may have no adapter. An empty ArrayAdapter (count 0)
		// lets pollers treat that as an empty list instead of failing on null.
		return adapter == null ? new ArrayAdapter<Object>(activity, 0) : adapter;
	}

	@Test
	public void logoutShowsTheLoginPage() throws Exception {
		login("13800001234");
		// UserMainActivity is a FragmentActivity, so its main_layout_root fragment can be
		// inspected after logout.
		FragmentActivity center = start(UserMainActivity.class, null);
		assertEquals("1234", text(center, R.id.user_name));
		click(center, R.id.logout_btn);
		assertFalse(new UserDataUtils(center).isLogin());
		// Logout clears the stored login and replaces the center with NewsUserLoginFragment in the
		// same container.
		assertTrue(center.getSupportFragmentManager().findFragmentById(R.id.main_layout_root) instanceof NewsUserLoginFragment);
	}

	@Test
	public void countDownLocksTheButtonAndResumesFromTheSavedTime() throws Exception {
		Activity activity = start(NewsUserLoginActivity.class, null);
		Button btn = new Button(activity);
		CountDownTask first = new CountDownTask(activity, btn);
		first.startCountDown();
		assertFalse(btn.isClickable());
		// The countdown starts at 60, followed by the localized suffix.
		assertEquals("60" + activity.getString(R.string.user_info_register_countdown_text), btn.getText().toString());
		// Stops the first task so it cannot update anything while the second part runs.
		first.stop();

		// A request 59000 ms ago leaves 60 − 59 = 1 second, so the reopened button must show a
		// number starting with "1".
		new ShareData(activity).saveLastGetCodeTime(System.currentTimeMillis() - 59000);
		Button reopened = new Button(activity);
		reopened.setClickable(true);
		// init() locks the button even though it was made clickable just before.
		new CountDownTask(activity, reopened).init();
		assertFalse(reopened.isClickable());
		assertTrue(reopened.getText().toString().startsWith("1"));
		waitFor("unlocked at zero", () -> reopened.isClickable());
		// At zero the button is unlocked and its text cleared.
		assertEquals("", reopened.getText().toString());
	}
}
