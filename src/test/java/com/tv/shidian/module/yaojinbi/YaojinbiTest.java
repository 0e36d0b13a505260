/*
 * Tests the shake-for-coins screen. A simulated accelerometer jolt draws a prize from the backend,
 * and the test checks that the screen, dialog or toast that follows fits that prize. shakeOnce
 * classifies one shake and re-arms the screen. shakeUntil repeats it until every wanted outcome
 * has been seen, since the draw is random. Other tests cover the first-visit intro, the news
 * ticker, rotating ads, and the register prompts for guests holding many coins.
 */
package com.tv.shidian.module.yaojinbi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tv.shidian.AppTestBase;
import com.tv.shidian.R;
import com.tv.shidian.module.user.bean.UserInfo;
import com.tv.shidian.module.user.newsUser.NewsUserForInputPhoneActivity;
import com.tv.shidian.module.web.WebDefActivity;
import com.tv.shidian.module.yaojinbi.bean.Prize;
import com.tv.shidian.net.WBShareApi;
import com.tv.shidian.sharedata.ShareData;
import com.tv.shidian.sharedata.UserDataUtils;
import com.tv.shidian.view.LoginDialog;
import com.tv.shidian.view.RegisterDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

public class YaojinbiTest extends AppTestBase {
	private final Context app = RuntimeEnvironment.getApplication();
	private SensorManager sensors;
	/**
	 * Kept so shakeOnce can pause and resume the activity to simulate returning from a prize
	 * screen.
	 */
	private ActivityController<YaojinbiActivity> controller;

	@Before
	public void addAccelerometer() {
		// Registers an accelerometer so the activity finds one to listen to and shake() has a
		// sensor to send from.
		sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	private YaojinbiActivity open(boolean first) throws Exception {
		// The stored first flag decides between the intro image and the news ticker.
		new ShareData(app).saveFirst(first);
		controller = Robolectric.buildActivity(YaojinbiActivity.class).setup();
		idle();
		YaojinbiActivity yjb = controller.get();
		if (!first) {
			// Only later visits load the news, so only they wait for the ticker text.
			waitFor("news", () -> text(yjb, R.id.yaojinbi_page_auto_scroll_textview).startsWith("欢迎来到摇金币! 每天"));
		}
		return yjb;
	}

	private void shake() {
		// Two readings, x jumping from 0 to 30 with 9.8 on z. The change between them is what the
		// screen treats as a shake.
		for (float x : new float[] { 0, 30 }) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
					.setValues(new float[] { x, 0, 9.8f }).build());
		}
		idle();
	}

	private static DialogFragment dialog(YaojinbiActivity yjb, String tag) {
		// Dialogs are DialogFragments found by tag, either a fixed tag or their class name.
		return (DialogFragment) yjb.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static void press(DialogFragment d, int which) {
		((AlertDialog) d.getDialog()).getButton(which).performClick();
		idle();
	}

	private static String message(DialogFragment d) {
		// The standard AlertDialog message view holds the prompt text.
		return ((TextView) d.getDialog().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void firstVisitShowsTheIntroAndAShakeOpensYaoQianShu() throws Exception {
		YaojinbiActivity yjb = open(true);
		assertTrue(shown(yjb, R.id.yaojinbi_page_frist_img));
		assertFalse(shown(yjb, R.id.ll_auto_scroll_textview));
		yjb.onBackPressed();
		click(yjb, R.id.head_view_btn_left);
		// During the intro, neither the back key nor the head back button closes the screen.
		assertFalse(yjb.isFinishing());

		shake();
		Intent yqs = next(yjb);
		assertEquals(YaoQianShuActivity.class.getName(), yqs.getComponent().getClassName());
		// A shake on the intro goes to YaoQianShu, finishes this screen and clears the first flag.
		assertTrue(yjb.isFinishing());
		start(YaoQianShuActivity.class, yqs.getExtras());
		assertFalse(new ShareData(app).getFirst());
	}

	@Test
	public void laterVisitsShowTheNewsAndRotateTheAds() throws Exception {
		YaojinbiActivity yjb = open(false);
		assertFalse(shown(yjb, R.id.yaojinbi_page_frist_img));
		assertTrue(shown(yjb, R.id.ll_auto_scroll_textview));
		waitFor("ad", () -> yjb.findViewById(R.id.yaojinbi_page_advert_picture).hasOnClickListeners());
		click(yjb, R.id.yaojinbi_page_advert_picture);
		Intent ad = next(yjb);
		assertEquals(WebDefActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("金币商城", ad.getStringExtra("title"));
		assertTrue(ad.getStringExtra("main_url").endsWith("/page/yjb_ad.html"));
		// the next ad comes 3 s later
		waitFor("second ad", () -> {
			click(yjb, R.id.yaojinbi_page_advert_picture);
			return "周末大放送".equals(next(yjb).getStringExtra("title"));
		});
	}

	/** Shakes once, checks that what opens fits the prize drawn, re-arms and names the outcome. */
	private String shakeOnce(YaojinbiActivity yjb) throws Exception {
		ShadowActivity sa = shadowOf(yjb);
		// Clears earlier toasts so getLatestToast only sees one caused by this shake.
		ShadowToast.reset();
		// Saved to show the ticker stays unchanged unless a large prize is announced.
		String ticker = text(yjb, R.id.yaojinbi_page_auto_scroll_textview);
		shake();
		// Any of four outcomes ends the wait: a started screen, the no-prize dialog, the login
		// prompt, or a toast.
		waitFor("outcome", () -> sa.peekNextStartedActivity() != null || dialog(yjb, "YaoMainMsg") != null
				|| dialog(yjb, LoginDialog.class.getName()) != null || ShadowToast.getLatestToast() != null);
		// Read before next() so both views of the same launch are available.
		ShadowActivity.IntentForResult forResult = sa.getNextStartedActivityForResult();
		Intent in = next(yjb);
		if (in == null) {
			DialogFragment none = dialog(yjb, "YaoMainMsg");
			if (none != null) {
				// No prize shows one of the yaojinbi_main_msg strings; pressing OK closes the
				// dialog.
				assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.yaojinbi_main_msg)).contains(message(none)));
				press(none, DialogInterface.BUTTON_POSITIVE);
				assertNull(dialog(yjb, "YaoMainMsg"));
				return "none";
			}
			DialogFragment login = dialog(yjb, LoginDialog.class.getName());
			if (login != null) {
				assertEquals(app.getString(R.string.yaojinbi_guess_word_need_login), message(login));
				press(login, DialogInterface.BUTTON_NEGATIVE); // closing it re-arms the shake
				return "login";
			}
			// The toast names 30, the gold a shake needs that the user lacks.
			assertEquals(String.format(app.getString(R.string.yaojinbi_guess_word_need_gold), "30"),
					ShadowToast.getTextOfLatestToast());
			return "need gold";
		}
		String cls = in.getComponent().getClassName();
		Prize prize = (Prize) in.getSerializableExtra("prize");
		// Pausing and resuming stands in for returning from the prize screen.
		controller.pause().resume();
		if (cls.equals(YaojinbiWebActivity.class.getName())) {
			assertTrue(in.getStringExtra("main_url").endsWith("/page/yjb_prize.html"));
			assertEquals("我在视点摇到了惊喜, 快来一起摇!", in.getStringExtra("def_share_text"));
			assertEquals(WBShareApi.SHARE_TYPE.YOU_JING_XI, in.getSerializableExtra("share_type"));
			// The web prize is labelled "98", while the other prize screens return the award type.
			return "98";
		}
		if (cls.equals(AnswerActivity.class.getName())) {
			assertEquals(1, prize.getAwardtype());
			return "1";
		}
		if (cls.equals(GuessWordActivity.class.getName())) {
			assertTrue(prize.getAwardtype() == 2 || prize.getAwardtype() == 3);
			// The guess_word extra is the prize JSON, which must carry the same awardtype.
			assertTrue(in.getStringExtra("guess_word").contains("\"awardtype\":" + prize.getAwardtype()));
			assertEquals(prize.getAwardflag(), in.getStringExtra("awardflag"));
			return "guess";
		}
		// YaoQianShu or YaoBox, started for a result that gives back the prize's gold
		assertEquals(in, forResult.intent);
		// YaoQianShu goes with award type 0, and the other for-result screen with 99.
		assertEquals(cls.equals(YaoQianShuActivity.class.getName()) ? 0 : 99, prize.getAwardtype());
		int coins = new UserDataUtils(app).getCoin();
		Activity host = start((Class<? extends Activity>) Class.forName(cls), in.getExtras());
		// Starting the prize screen adds the prize's gold to the stored coins.
		assertEquals(coins + prize.getGold(), new UserDataUtils(app).getCoin());
		TextView won = (TextView) ((ViewGroup) ((ViewGroup) host.findViewById(R.id.main_layout_root)).getChildAt(0)).getChildAt(0);
		assertTrue(won.getText().toString().contains("prize: " + prize.getTitle() + "\n" + prize.getGold() + "\n"));
		Intent result = shadowOf(host).getResultIntent();
		// The result intent gives back the gold in "awards", which is then delivered to the shake
		// screen.
		assertEquals(prize.getGold(), result.getIntExtra("awards", -1));
		sa.receiveResult(in, Activity.RESULT_OK, result);
		idle();
		// Only a logged-in user winning at least 100 gold changes the ticker. For 13900000520 the
		// phone appears as "139****0520".
		boolean hint = prize.getGold() >= 100 && new UserDataUtils(app).isLogin();
		assertEquals(!hint ? ticker : "欢迎来到摇金币! 139****0520摇到了" + prize.getGold() + "金币 每天都能摇, 金币换好礼. 看节目摇宝箱, 大奖等你拿.",
				text(yjb, R.id.yaojinbi_page_auto_scroll_textview));
		return prize.getAwardtype() + "";
	}

	private void shakeUntil(YaojinbiActivity yjb, String... outcomes) throws Exception {
		Set<String> seen = new HashSet<>();
		// Stops after 200 shakes or once every wanted outcome has been seen. The assertion then
		// lists what was seen if some never came.
		for (int i = 0; i < 200 && !seen.containsAll(Arrays.asList(outcomes)); i++) {
			seen.add(shakeOnce(yjb));
		}
		assertTrue(seen.toString(), seen.containsAll(Arrays.asList(outcomes)));
	}

	@Test
	public void aShakeDrawsAPrizeAndOpensItsScreen() throws Exception {
		register("13900000520", "520");
		YaojinbiActivity yjb = open(false);
		// Registered with 520 coins, every prize kind and the no-prize dialog should appear
		// eventually.
		shakeUntil(yjb, "0", "99", "98", "1", "guess", "none");
		String outcome = "";
		for (int i = 0; i < 200 && !outcome.equals("need gold"); i++) {
			new UserDataUtils(app).saveCoin(30); // a prize won on the way adds to the coins
			outcome = shakeOnce(yjb);
		}
		// Resetting to 30 before each shake keeps gold low until the draw asks for more than is
		// held.
		assertEquals("need gold", outcome);
		UserDataUtils.loginOut(app);
		shakeUntil(yjb, "login");
		shakeOnce(yjb); // closing the login prompt re-armed the shake
	}

	@Test
	public void aRichGuestIsAskedToRegister() throws Exception {
		UserDataUtils guest = new UserDataUtils(app);
		// 5001 coins is above 5000, so each shake shows the coin5000 register prompt. Cancelling
		// closes it every time.
		guest.saveCoin(5001);
		YaojinbiActivity yjb = open(false);
		for (int i = 0; i < 2; i++) {
			shake();
			DialogFragment d = dialog(yjb, RegisterDialog.class.getName());
			assertEquals(app.getString(R.string.dialog_register_text_coin5000), message(d));
			press(d, DialogInterface.BUTTON_NEGATIVE);
			assertNull(dialog(yjb, RegisterDialog.class.getName()));
		}
		// a guest a little under 300 wins coins through the shakes, and the next shake asks to register
		guest.saveCoin(290);
		// Shakes until won prizes lift the guest's coins above 300.
		for (int i = 0; i < 200 && guest.getCoin() <= 300; i++) {
			shakeOnce(yjb);
		}
		shake();
		DialogFragment d = dialog(yjb, RegisterDialog.class.getName());
		assertEquals(app.getString(R.string.dialog_register_text_coin300), message(d));
		press(d, DialogInterface.BUTTON_POSITIVE);
		// The positive button opens the input-phone screen in register mode.
		Intent register = next(yjb);
		assertEquals(NewsUserForInputPhoneActivity.class.getName(), register.getComponent().getClassName());
		assertEquals(app.getString(R.string.user_login_register), register.getStringExtra("title"));
		// the enter button re-armed the shake, and above 300 the prompt comes only once
		shakeOnce(yjb);

		// a login after the enter button reaches the callback; after cancelling it does not
		boolean[] logins = new boolean[2];
		// The first dialog is confirmed with the positive button and the second is cancelled. Only
		// then is a login saved, so only the confirmed dialog's callback receives true.
		new RegisterDialog(yjb).show(yjb.getSupportFragmentManager(), new SpannableString("a"), null, r -> logins[0] = r);
		idle();
		press(dialog(yjb, RegisterDialog.class.getName()), DialogInterface.BUTTON_POSITIVE);
		new RegisterDialog(yjb).show(yjb.getSupportFragmentManager(), new SpannableString("b"), null, r -> logins[1] = r);
		idle();
		dialog(yjb, RegisterDialog.class.getName()).getDialog().cancel();
		idle();
		UserDataUtils.saveLogin(app, new UserInfo());
		assertTrue(logins[0]);
		assertFalse(logins[1]);
	}
}
