/*
 * Immutable event carrying a finish type, a phone number and a password. All three are set once in
 * the constructor and read through getters.
 */
package com.tv.shidian.module.user.newsUser.enevtBus;

/**
 * 注册流程中页面之间传递的结束事件: type = 1 注册完成, type = 2 设置密码完成
 */
public class OnFragmentFinishEventBus {
	private String type;
	private String phoneNum;
	private String pswd;

	public OnFragmentFinishEventBus(String type, String phoneNum, String pswd) {
		this.type = type;
		this.phoneNum = phoneNum;
		this.pswd = pswd;
	}

	public String getType() {
		return type;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getPswd() {
		return pswd;
	}
}
