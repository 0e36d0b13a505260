/*
 * Holds the user fields returned by login and registration, and is Serializable with a fixed
 * version id. Only phone has a setter, used when a response lacks it.
 */
package com.tv.shidian.module.user.bean;

import java.io.Serializable;

/**
 * 用户信息 (登录和注册的返回)
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String phone;
	private String nickname;
	private String coin;
	private String head;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickname() {
		return nickname;
	}

	public String getCoin() {
		return coin;
	}

	public String getHead() {
		return head;
	}

	@Override
	public String toString() {
		// head is left out of this text.
		return "UserInfo [phone=" + phone + ", nickname=" + nickname + ", coin=" + coin + "]";
	}
}
