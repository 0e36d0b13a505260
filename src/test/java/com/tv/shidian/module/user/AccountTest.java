/*
 * Drives the login screen under Robolectric against the test backend. A login is refused locally
 * for a malformed phone, then for a blank password, then by the server for a wrong password. Only
 * the right password logs in, finishes the screen and stores the phone and coin count. A second
 * test checks that the register and forgot-password buttons each launch a screen whose "title"
 * extra names the flow.
 */
package com.tv.shidian.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tv.shidian.AppTestBase;
import com.tv.shidian.R;
import com.tv.shidian.module.user.newsUser.NewsUserLoginActivity;
import com.tv.shidian.sharedata.UserDataUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AccountTest extends AppTestBase {

	/**
	 * A new UserDataUtils on every call, so each assertion reads whatever login state the activity
	 * has stored by then.
	 */
	private UserDataUtils user() {
		return new UserDataUtils(RuntimeEnvironment.getApplication());
	}

	@Test
	public void loginChecksPhoneThenPasswordThenServer() throws Exception {
		Activity login = start(NewsUserLoginActivity.class, null);
		type(login, R.id.user_login_page_et_name, "12345");
		click(login, R.id.user_login_page_enter);
		// "12345" has only five digits, so the phone check rejects it before the password is
		// looked at.
		waitForToast(login.getString(R.string.user_login_err_phone));

		type(login, R.id.user_login_page_et_name, "13800001234");
		// A password of only spaces gets the same local error as a missing one.
		type(login, R.id.user_login_page_et_pswd, "  ");
		click(login, R.id.user_login_page_enter);
		waitForToast(login.getString(R.string.user_login_err_pswd));

		type(login, R.id.user_login_page_et_pswd, "654321");
		click(login, R.id.user_login_page_enter);
		// The server's own reason is appended to the localized prefix after a colon.
		waitForToast(login.getString(R.string.user_login_err) + ":手机号或密码错误");
		assertFalse(user().isLogin());

		type(login, R.id.user_login_page_et_pswd, "123456");
		click(login, R.id.user_login_page_enter);
		// A successful login finishes the activity, so the stored user data is read only after
		// that has happened.
		waitFor("login", () -> login.isFinishing());
		assertTrue(user().isLogin());
		assertEquals("13800001234", user().getPhone());
		// 520 is the coin count the test backend reports for this account.
		assertEquals(520, user().getCoin());
	}

	@Test
	public void loginButtonsOpenRegisterAndForgetPassword() throws Exception {
		Activity login = start(NewsUserLoginActivity.class, null);
		click(login, R.id.user_login_page_register);
		Intent register = next(login);
		// Both buttons carry the flow's title string in the "title" extra, which is how the next
		// screen is told which flow it serves.
		assertEquals(login.getString(R.string.user_login_register), register.getStringExtra("title"));
		click(login, R.id.user_login_page_forget_pswd);
		assertEquals(login.getString(R.string.user_login_forget_pswd), next(login).getStringExtra("title"));
	}
}
