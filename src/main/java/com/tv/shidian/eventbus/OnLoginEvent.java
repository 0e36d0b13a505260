/*
 * Event carrying whether the user is now logged in (true) or logged out (false).
 */
package com.tv.shidian.eventbus;

/**
 * 登录状态改变时发送 (UserDataUtils.saveLogin / loginOut)
 */
public class OnLoginEvent {
	private boolean isLogin;

	public OnLoginEvent(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public boolean isLogin() {
		return isLogin;
	}
}
