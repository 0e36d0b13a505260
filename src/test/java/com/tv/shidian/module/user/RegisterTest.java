/*
 * Walks the registration and forgotten-password flows one screen at a time. Each screen is started
 * with the extras of the intent the previous one launched, so the chain input phone → SMS verify →
 * password → success → profile is rebuilt by hand. Codes come from the test backend through
 * backend.smsTo, and a wrong code is always submitted first to see the server reject it. A last
 * test checks that the user-agreement link opens the web screen on the configured server host.
 */
package com.tv.shidian.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.tv.shidian.AppTestBase;
import com.tv.shidian.R;
import com.tv.shidian.module.user.newsUser.NewsUserForGetPswdActivity;
import com.tv.shidian.module.user.newsUser.NewsUserForInputPhoneActivity;
import com.tv.shidian.module.user.newsUser.NewsUserLoginActivity;
import com.tv.shidian.module.user.newsUser.NewsUserPerfectDataActivity;
import com.tv.shidian.module.user.newsUser.NewsUserPhoneNumVerifyActivity;
import com.tv.shidian.module.user.newsUser.NewsUserRegisterSucessActivity;
import com.tv.shidian.module.web.WebDefActivity;
import com.tv.shidian.sharedata.UserDataUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class RegisterTest extends AppTestBase {

	/**
	 * Extras for the input-phone screen. The "title" string decides its mode: the register title
	 * shows the agreement row, and the forgot-password title hides it.
	 */
	private static Bundle title(int res) {
		Bundle b = new Bundle();
		b.putString("title", RuntimeEnvironment.getApplication().getString(res));
		return b;
	}

	/**
	 * Asks for a code only. The caller then waits for either the error toast or the verify
	 * screen's intent.
	 */
	private static void askCode(Activity input, String phone) {
		type(input, R.id.et_input_phonenum, phone);
		click(input, R.id.btn_next);
	}

	/** Types the SMS code on the verify screen; returns the password screen's intent. */
	private Intent verify(Intent toVerify, String phone) throws Exception {
		Activity verify = start(NewsUserPhoneNumVerifyActivity.class, toVerify.getExtras());
		// Picks a code that is sure to differ from the real one: "1111" if the sent code is
		// "0000", otherwise "0000".
		type(verify, R.id.et_verifycode, "0000".equals(backend.smsTo(phone)) ? "1111" : "0000");
		click(verify, R.id.btn_next);
		waitForToast(verify.getString(R.string.user_info_register_err_checkcode) + ":验证码错误");
		type(verify, R.id.et_verifycode, backend.smsTo(phone));
		click(verify, R.id.btn_next);
		// After the correct code, the verify screen launches the password screen. That intent is
		// returned for the caller to start.
		return waitNext(verify);
	}

	@Test
	public void registerThenPerfectData() throws Exception {
		Activity input = start(NewsUserForInputPhoneActivity.class, title(R.string.user_login_register));
		assertTrue(shown(input, R.id.ll_user_agreement));
		click(input, R.id.cb_user_agreement);
		// With the agreement unchecked, next is not clickable. The second click re-checks it
		// before a code is requested.
		assertFalse(input.findViewById(R.id.btn_next).isClickable());
		click(input, R.id.cb_user_agreement);

		askCode(input, "13800001234");
		// 13800001234 already exists in the backend, the same account AccountTest logs into, so a
		// register request for it fails.
		waitForToast(input.getString(R.string.user_info_register_getcode_fail) + ":该手机号已注册");
		askCode(input, "13911112222");
		Intent toVerify = waitNext(input);
		// Type 1 marks the register flow. The forgot-password flow carries 2.
		assertEquals(1, toVerify.getIntExtra("type", 0));
		Intent toPswd = verify(toVerify, "13911112222");
		assertEquals(NewsUserForGetPswdActivity.class.getName(), toPswd.getComponent().getClassName());

		Activity pswd = start(NewsUserForGetPswdActivity.class, toPswd.getExtras());
		type(pswd, R.id.et_password, "12345");
		click(pswd, R.id.btn_next);
		// "12345" is one character short of the six-character rule.
		waitForToast(pswd.getString(R.string.user_info_register_err_pswd_lengs_issix));
		type(pswd, R.id.et_password, "654321");
		click(pswd, R.id.btn_next);
		Intent toOk = waitNext(pswd);
		UserDataUtils ud = new UserDataUtils(pswd);
		// Setting the password completes registration and logs the new user in at once.
		assertTrue(ud.isLogin());
		assertEquals("13911112222", ud.getPhone());

		Activity ok = start(NewsUserRegisterSucessActivity.class, toOk.getExtras());
		click(ok, R.id.btn_perfectdata);
		Activity data = start(NewsUserPerfectDataActivity.class, next(ok).getExtras());
		ListView items = (ListView) data.findViewById(R.id.lv_user_info);
		// The first profile row opens a single-choice dialog. Picking item 1 must write "女" back
		// into that row.
		items.performItemClick(items.getChildAt(0), 0, 0);
		idle();
		AlertDialog select = (AlertDialog) ShadowDialog.getLatestDialog();
		select.getListView().performItemClick(select.getListView().getChildAt(1), 1, 1);
		idle();
		assertEquals("女", ((TextView) items.getChildAt(0).findViewWithTag("textview")).getText().toString());
		type(data, R.id.et_nickname, "小明"); // Next is tapped with the field still in focus
		click(data, R.id.btn_next);
		waitFor("perfect data saved", () -> data.isFinishing());
		assertEquals("小明", ud.getNickName());
		// Saving the profile also finishes the earlier screens of the flow, not just the profile
		// screen.
		assertTrue(input.isFinishing() && pswd.isFinishing() && ok.isFinishing());
	}

	@Test
	public void forgotPasswordLogsInWithTheNewOne() throws Exception {
		// The account must exist before it can be reset. Logging out afterwards makes the login
		// screen open as a guest.
		register("13900000777", "0");
		UserDataUtils.loginOut(RuntimeEnvironment.getApplication());
		// The login screen is opened first so the test can later see the reset flow close it.
		Activity login = start(NewsUserLoginActivity.class, null);
		Activity input = start(NewsUserForInputPhoneActivity.class, title(R.string.user_login_forget_pswd));
		assertFalse(shown(input, R.id.ll_user_agreement));
		askCode(input, "13900000777");
		// a verify screen left with back no longer takes the finish event
		Robolectric.buildActivity(NewsUserPhoneNumVerifyActivity.class, waitNext(input)).setup().destroy();
		// Clears the log so the check on the "Event" tag only sees messages from the second
		// attempt.
		ShadowLog.clear();
		askCode(input, "13900000777");
		Intent toPswd = verify(waitNext(input), "13900000777");
		assertEquals(2, toPswd.getIntExtra("type", 0));
		Activity pswd = start(NewsUserForGetPswdActivity.class, toPswd.getExtras());
		type(pswd, R.id.et_password, "777777");
		click(pswd, R.id.btn_next);
		// Saving the new password logs in and closes the login screen that was left open beneath.
		waitFor("logged in", () -> login.isFinishing());
		assertTrue(new UserDataUtils(login).isLogin());
		// No "Event" message says an event could not be dispatched, so the destroyed verify screen
		// caused no failed delivery.
		assertTrue(ShadowLog.getLogsForTag("Event").stream().noneMatch(log -> log.msg.startsWith("Could not dispatch")));
	}

	@Test
	public void agreementOpensTheServedPage() throws Exception {
		Activity input = start(NewsUserForInputPhoneActivity.class, title(R.string.user_login_register));
		click(input, R.id.tv_user_agreement);
		Intent web = next(input);
		assertEquals(WebDefActivity.class.getName(), web.getComponent().getClassName());
		// The agreement is served from server_host plus "/page/protocol.html".
		assertEquals(input.getString(R.string.server_host) + "/page/protocol.html", web.getStringExtra("main_url"));
		Activity page = start(WebDefActivity.class, web.getExtras());
		assertEquals(input.getString(R.string.user_agreement), text(page, R.id.head_view_title));
	}
}
