/*
 * Tests the app's web screens. WebDefActivity posts its page with the login phone and earns gold
 * when the page is shared. Disallowed URLs and load errors fall back to a local not-found page,
 * and check URLs decide when sharing is offered. Further tests cover the big-brands browser
 * buttons, the yaojinbi web share and the LookVoid share popup. A share is observed as a chooser
 * intent whose EXTRA_INTENT holds the ACTION_SEND with subject and text. PostWebView is registered
 * for every test here so posted bodies are recorded and goBack loops cannot hang.
 */
package com.tv.shidian.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.shidian.SDK.widget.SnsSharePopWindow;
import com.shidian.SDK.widget.callback.OnSuccessCallbakListener;
import com.tv.shidian.AppTestBase;
import com.tv.shidian.R;
import com.tv.shidian.module.yaojinbi.YaojinbiWebActivity;
import com.tv.shidian.module.yaojinbi.YaojinbiWebFragment;
import com.tv.shidian.net.HomeApi;
import com.tv.shidian.net.WBShareApi;
import com.tv.shidian.utils.Utils;
import com.tv.shidian.view.LookVoidSnsSharePopWindow;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

@Config(shadows = WebShareTest.PostWebView.class)
public class WebShareTest extends AppTestBase {
	/**
	 * Local asset the screens load when a URL is refused or fails to load.
	 */
	static final String NOT_FOUND = "file:///android_asset/page_not_foud.html";

	/** ShadowWebView does not record postUrl; a posted page starts loading as a real one would. */
	@Implements(WebView.class)
	public static class PostWebView extends ShadowWebView {
		/**
		 * Body of the last postUrl, decoded with the platform default charset. It is null if
		 * nothing was posted.
		 */
		String posted;

		@Implementation
		protected void postUrl(String url, byte[] data) {
			posted = new String(data);
			// Runs the client's page-load callbacks before recording the URL, as a real load
			// would, so page hooks still fire for posted pages.
			performSuccessfulPageLoadClientCallbacks();
			// Recording the URL through loadUrl makes getLastLoadedUrl return the posted page.
			loadUrl(url);
		}

		/** A real web view goes back later, so a loop on canGoBack would never end: fail instead. */
		@Implementation
		protected void goBack() {
			super.goBack();
			// 100 calls without a page change means the caller is looping on canGoBack, so the
			// test fails.
			assertTrue("goBack called again before the page changed", getGoBackInvocations() < 100);
		}
	}

	private static String host() {
		return RuntimeEnvironment.getApplication().getString(R.string.server_host);
	}

	private static WebView webView(Activity a) {
		// The fragment's web field is the WebView the screen loads into.
		return ((WebBaseFragment) fragment(a)).web;
	}

	private static PostWebView web(Activity a) {
		// Shadow.extract returns a PostWebView only because the class-level @Config installs it.
		return Shadow.extract(webView(a));
	}

	/** Clicks the entry of the latest popup and returns the ACTION_SEND inside the chooser it started. */
	private static Intent share(Activity a, Object tag, int id) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// A non-null tag finds the share entry by tag, otherwise by view id. performClick returns
		// true only when a click listener ran.
		assertTrue((tag != null ? pop.getContentView().findViewWithTag(tag) : pop.getContentView().findViewById(id)).performClick());
		idle();
		// The share entry opens a chooser; the ACTION_SEND wrapped inside it is returned.
		return next(a).getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private static int serverCoin() throws Exception {
		// Reads the server's "coin" field, giving -1 when it is absent.
		return new JSONObject(call(h -> HomeApi.getInstance(RuntimeEnvironment.getApplication()).getCoin(null, h))).optInt("coin", -1);
	}

	@Test
	public void defPageIsPostedWithDefaultParamsAndItsShareEarnsGold() throws Exception {
		register("13900000606", "0");
		int coin = serverCoin();
		// The page already has a query string holding a percent-encoded title.
		String page = host() + "/page/protocol.html?title=%E5%8D%8F%E8%AE%AE";
		Activity a = start(WebDefActivity.class,
				WebDefFragment.createArguments("用户协议", page, true, null, WBShareApi.SHARE_TYPE.YOU_JING_XI, "默认"));
		assertEquals("用户协议", text(a, R.id.head_view_title));
		PostWebView web = web(a);
		// Because the page already has a query, login_phone and version are appended with "&". A
		// page without one gets "?" instead.
		assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith(page + "&login_phone=13900000606&version="));
		// The posted body is "data=" followed by URL-encoded Base64 of a JSON object containing
		// login_phone.
		String data = URLDecoder.decode(web.posted.substring("data=".length()), "UTF-8");
		assertEquals("13900000606", new JSONObject(new String(Base64.decode(data, 0), "UTF-8")).getString("login_phone"));

		// Sharing is enabled, so the right head button carries a left icon.
		assertNotNull(((TextView) a.findViewById(R.id.head_view_btn_right)).getCompoundDrawables()[0]);
		click(a, R.id.head_view_btn_right);
		Intent send = share(a, SnsSharePopWindow.TAG_WX_TIMELINE, 0);
		assertEquals("协议 | 视点", send.getStringExtra(Intent.EXTRA_SUBJECT));
		String link = host() + "/share?url=" + page;
		// The shared text is the subject, a space and the link. The link wraps the page in host +
		// "/share?url=".
		assertEquals("协议 | 视点 " + link, send.getStringExtra(Intent.EXTRA_TEXT));
		HttpURLConnection opened = (HttpURLConnection) new URL(link).openConnection();
		assertEquals(200, opened.getResponseCode());
		// After getResponseCode, getURL is the URL after redirects. So the share link must
		// redirect to the page itself.
		assertEquals(page, opened.getURL().toString());
		int now = coin;
		// Polls up to 50 times with 20 ms sleeps, about one second, for the server to credit the
		// 10 coins the share earns.
		for (int i = 0; i < 50 && (now = serverCoin()) != coin + 10; i++) {
			Thread.sleep(20);
		}
		assertEquals(coin + 10, now);

		// Two history entries make canGoBack true, so the first back press steps back inside the
		// web view.
		web.pushEntryToHistory(page);
		web.pushEntryToHistory(host() + "/page/bigbrands.html");
		click(a, R.id.head_view_btn_left);
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(a.isFinishing());
		click(a, R.id.head_view_btn_left);
		// With no further step back, the second press finishes the activity.
		assertTrue(a.isFinishing());
	}

	@Test
	public void otherUrlsAndErrorsShowNotFoundAndCheckUrlsDecideSharing() {
		Activity a = start(WebDefActivity.class, WebDefFragment.createArguments("t", "file:///sdcard/a.html", false,
				new String[] { "/share_ok" }, WBShareApi.SHARE_TYPE.YOU_JING_XI, "默认"));
		PostWebView web = web(a);
		// A file URL outside the app's assets is refused, so the not-found page loads and sharing
		// stays hidden.
		assertEquals(NOT_FOUND, web.getLastLoadedUrl());
		assertFalse(shown(a, R.id.head_view_btn_right));

		WebViewClient client = web.getWebViewClient();
		String ok = host() + "/page/share_ok.html?a=1&b=2";
		// A page whose URL contains the check path "/share_ok" turns the share button on.
		client.onPageStarted(webView(a), ok, null);
		assertTrue(shown(a, R.id.head_view_btn_right));
		click(a, R.id.head_view_btn_right);
		Intent send = share(a, SnsSharePopWindow.TAG_SINA, 0);
		assertEquals("默认", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// Example: "share_ok.html?a=1&b=2" is shared as "share_ok.html?a=1", so everything from
		// the first "&" is dropped from the link.
		assertEquals("默认 " + host() + "/share?url=" + host() + "/page/share_ok.html?a=1", send.getStringExtra(Intent.EXTRA_TEXT));
		client.onPageStarted(webView(a), host() + "/page/share_ok.html", null);
		click(a, R.id.head_view_btn_right);
		send = share(a, SnsSharePopWindow.TAG_SINA, 0);
		// Without a query string, the URL is shared whole.
		assertEquals("默认 " + host() + "/share?url=" + host() + "/page/share_ok.html", send.getStringExtra(Intent.EXTRA_TEXT));

		// The client loads another host page itself and returns true. That page matches no check
		// URL, so the share button hides again.
		assertTrue(client.shouldOverrideUrlLoading(webView(a), host() + "/page/other.html"));
		assertEquals(host() + "/page/other.html", web.getLastLoadedUrl());
		assertFalse(shown(a, R.id.head_view_btn_right));
		// Any load error replaces the page with the not-found asset.
		client.onReceivedError(webView(a), -2, "offline", host() + "/page/other.html");
		assertEquals(NOT_FOUND, web.getLastLoadedUrl());
	}

	@Test
	public void aPageClosesWhileItsHistoryStillGoesBack() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebDefActivity.class).putExtras(
				WebDefFragment.createArguments("t", host() + "/page/protocol.html", false, null, null, null));
		ActivityController<WebDefActivity> page = Robolectric.buildActivity(WebDefActivity.class, intent).setup();
		PostWebView web = web(page.get());
		web.pushEntryToHistory(host() + "/page/bigbrands.html");
		web.setCanGoBack(true); // going back is asynchronous in a real web view
		// Destroying the screen blanks the web view even while its history can still go back.
		page.pause().stop().destroy();
		assertEquals("about:blank", web.getLastLoadedUrl());
	}

	@Test
	public void bigBrandsButtonsAndShareLinks() {
		String home = host() + "/page/bigbrands.html";
		Activity a = start(WebBigBrandsActivity.class, WebBigBrandsFragment.createArguments("大牌", home, true, null));
		PostWebView web = web(a);
		// This page has no query, so "?login_phone=" starts one.
		assertTrue(web.getLastLoadedUrl().startsWith(home + "?login_phone="));
		WebViewClient client = web.getWebViewClient();
		String other = host() + "/page/protocol.html";
		assertTrue(client.shouldOverrideUrlLoading(webView(a), other));
		assertEquals(other, web.getLastLoadedUrl());

		// The vtype, SDMessage and SDMessageURL parameters turn a navigation into a share. vtype=1
		// goes to the WeChat timeline chooser, and SDMessage and SDMessageURL become subject and
		// link.
		client.shouldOverrideUrlLoading(webView(a), home + "?vtype=1&SDMessage=%E5%A4%A7%E7%89%8C&SDMessageURL=" + home);
		Intent chooser = next(a);
		assertEquals("分享到微信朋友圈", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("大牌", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("大牌 " + home, send.getStringExtra(Intent.EXTRA_TEXT));
		client.shouldOverrideUrlLoading(webView(a), home + "?vtype=0&SDMessage=%E5%A4%A7%E7%89%8C&SDMessageURL=" + home);
		// vtype=0 picks the Sina Weibo chooser instead.
		assertEquals("分享到新浪微博", next(a).getStringExtra(Intent.EXTRA_TITLE));
		// Share URLs are never loaded, so the last loaded page is still the earlier one.
		assertEquals(other, web.getLastLoadedUrl());

		web.pushEntryToHistory(home);
		web.pushEntryToHistory(other);
		click(a, R.id.web_head_btn_back);
		assertEquals(1, web.getGoBackInvocations());
		click(a, R.id.web_head_btn_qianjin);
		assertEquals(1, web.getGoForwardInvocations());
		click(a, R.id.web_head_btn_refresh);
		assertEquals(1, web.getReloadInvocations());
		click(a, R.id.web_head_btn_home);
		// The home button reloads the URL the screen was created with.
		assertEquals(home, web.getLastLoadedUrl());
		click(a, R.id.web_head_btn_close);
		assertTrue(a.isFinishing());
	}

	@Test
	public void yaojinbiWebSharesTheGivenTextAndUrl() {
		String page = host() + "/page/protocol.html?title=%E5%8D%8F%E8%AE%AE";
		Activity a = start(YaojinbiWebActivity.class, YaojinbiWebFragment.createArguments("摇金币", page, true, null,
				WBShareApi.SHARE_TYPE.YOU_JING_XI, "我中奖了", "http://example.com/prize"));
		click(a, R.id.head_view_btn_right);
		Intent send = share(a, SnsSharePopWindow.TAG_WX, 0);
		assertEquals("我中奖了", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("我中奖了 http://example.com/prize", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void lookVoidPopupSharesMessageUrlAndPicture() {
		// A plain activity is enough to anchor the popup, with no web screen needed.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array so the anonymous listener can increase the count.
		int[] shared = new int[1];
		LookVoidSnsSharePopWindow pop = new LookVoidSnsSharePopWindow(a, null, new OnSuccessCallbakListener() {
			public void onSuccess(Object... args) {
				shared[0]++;
			}

			public void onFail(Object... args) {
			}
		});
		pop.setMsg("看视频", "http://example.com/v");
		pop.showAsDropDown(a.getWindow().getDecorView(), 0, 0);
		assertTrue(pop.isShowing());
		Intent send = share(a, null, R.id.wx_share_friends);
		assertEquals("看视频", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("看视频 http://example.com/v", send.getStringExtra(Intent.EXTRA_TEXT));
		// The share picture is attached as EXTRA_STREAM, a file Uri from Utils.getSharePicFile.
		assertEquals(Uri.fromFile(Utils.getSharePicFile(a)), send.getParcelableExtra(Intent.EXTRA_STREAM));
		share(a, null, R.id.sina_share);
		// Both shares, WeChat friends and Sina, reported success to the listener.
		assertEquals(2, shared[0]);
	}
}
