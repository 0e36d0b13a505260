package com.tv.shidian;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.shidian.SDK.pulltorefresh.PullToRefreshBase;

import com.tv.shidian.backend.BackendServer;
import com.tv.shidian.module.user.newsUser.NewsUserLoginActivity;
import com.tv.shidian.net.ApiUtil;
import com.tv.shidian.net.BackendUtil;
import com.tv.shidian.net.BaoApi;
import com.tv.shidian.net.HomeApi;
import com.tv.shidian.net.HomeNewsEditionApi;
import com.tv.shidian.net.NewsUserApi;
import com.tv.shidian.net.ShopListApi;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.net.UserApi;
import com.tv.shidian.net.WBShareApi;
import com.tv.shidian.net.YaojinbiApi;
import com.tv.shidian.sharedata.UserDataUtils;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.apache.http.Header;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app in Robolectric against the backend stand-in, started once per JVM on the port of
 * the app's server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Shared by all tests in the JVM. Subclasses read sent SMS codes and replies through it.
	 */
	protected static BackendServer backend;

	/** The app's getInstance(Context) singletons: each test has a new Application, so they start over. */
	private static final Class<?>[] SINGLETONS = { UserApi.class, NewsUserApi.class, HomeApi.class, WBShareApi.class,
			BackendUtil.class, ShopListApi.class, BaoApi.class, YaojinbiApi.class,
			HomeNewsEditionApi.class };

	@Before
	public void startBackend() throws Exception {
		// Each class must have a static field named "instance". A singleton left out of the list
		// keeps the previous test's Application.
		for (Class<?> singleton : SINGLETONS) {
			Field instance = singleton.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// The port is taken from server_host, so the app's own URLs reach this backend.
		String host = RuntimeEnvironment.getApplication().getString(R.string.server_host);
		backend = BackendServer.start(Uri.parse(host).getPort());
	}

	protected static <T extends Activity> T start(Class<T> cls, Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// setup runs create, start and resume. idle then runs the work they posted.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (the HTTP answers come from other threads). */
	protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		boolean done = condition.getAsBoolean();
		// 3000 rounds of 10 ms, about 30 s, before the assertion fails.
		for (int i = 0; i < 3000 && !done; i++) {
			Thread.sleep(10);
			idle();
			done = condition.getAsBoolean();
		}
		// The last toast is in the message because it often holds the app's error text.
		assertTrue("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")", done);
	}

	/** As waitFor, and with every request of the app's answered and its answer handled. */
	protected static void waitAnswered(String what, BooleanSupplier condition) throws Exception {
		// Read by reflection from ApiUtil's static "client". Renaming that field breaks this.
		Field client = ApiUtil.class.getDeclaredField("client");
		client.setAccessible(true);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) client.get(null)).getThreadPool();
		waitFor(what, () -> {
			// Read before idle, so a reply that lands just as the pool goes quiet is handled
			// before the condition is checked.
			boolean answered = pool.getActiveCount() == 0;
			idle();
			return answered && condition.getAsBoolean();
		});
	}

	protected static void waitForToast(String text) throws InterruptedException {
		// String.valueOf turns "no toast yet" into "null" instead of throwing.
		waitFor("toast " + text, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	/** The next activity the given one started, or null. */
	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits for the next activity the given one starts. */
	protected static Intent waitNext(Activity activity) throws InterruptedException {
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so it is kept from the call that
		// finds it.
		waitFor("the next screen", () -> (started[0] = next(activity)) != null);
		return started[0];
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The fragment a host activity shows in its main_layout_root. */
	@SuppressWarnings("unchecked")
	protected static <T extends Fragment> T fragment(Activity host) {
		return (T) ((FragmentActivity) host).getSupportFragmentManager().findFragmentById(R.id.main_layout_root);
	}

	/** A finger's drag on a pull-to-refresh list: down (dy > 0) at its top, or up (dy < 0) at its end. */
	protected static void drag(PullToRefreshBase<? extends AbsListView> pull, int dy) {
		AbsListView list = pull.getRefreshableView();
		// The list must sit at its top or end for the pull to start a refresh.
		list.setSelection(dy > 0 ? 0 : list.getCount() - 1);
		idle();
		long t = SystemClock.uptimeMillis();
		// e.g. dy = 1000: down at y 500, moves to 600 and 1500, up at 1500. The small first move
		// starts the drag before the full one.
		int[][] moves = { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, dy / 10 },
				{ MotionEvent.ACTION_MOVE, dy }, { MotionEvent.ACTION_UP, dy } };
		for (int[] move : moves) {
			MotionEvent ev = MotionEvent.obtain(t, t, move[0], 10, 500 + move[1], 0);
			pull.dispatchTouchEvent(ev);
			ev.recycle();
		}
		idle();
	}

	/** The backend's reply to a request made through the app's API classes. */
	protected static String call(Consumer<TVHttpResponseHandler> request) throws Exception {
		// An array so the anonymous handler can write the reply back out.
		final String[] reply = new String[1];
		request.accept(new TVHttpResponseHandler() {
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String content) {
				reply[0] = content;
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String content, Throwable t) {
				// A failure still gives non-null text, so waitFor ends and the caller sees why.
				reply[0] = "failed: " + t;
			}
		});
		waitFor("reply", () -> reply[0] != null);
		return reply[0];
	}

	/** Registers a new phone on the backend with a guest's coins and logs it in, as the register screens do. */
	protected static void register(String phone, String coins) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		NewsUserApi api = NewsUserApi.getInstance(app);
		// The backend records the SMS code it sends, and smsTo reads it back.
		call(h -> api.getCode(null, phone, 1, h));
		String code = backend.smsTo(phone);
		// The password matches the one login() types.
		UserDataUtils.saveLogin(app, api.parseRegister(call(h -> api.register(null, phone, "123456", coins, code, 1, h)), phone));
	}

	/** Logs a seeded user in through the login screen. */
	protected static void login(String phone) throws Exception {
		Activity login = start(NewsUserLoginActivity.class, null);
		type(login, R.id.user_login_page_et_name, phone);
		type(login, R.id.user_login_page_et_pswd, "123456");
		click(login, R.id.user_login_page_enter);
		// The login screen finishes itself once the login has succeeded.
		waitFor("login", () -> login.isFinishing());
	}
}
