package com.shidian.SDK.widget.callback;

/**
 * Stand-in for the maker's SDK callback: one result flag (RegisterDialog passes the login state).
 */
public interface OnCallbackListener {
	void onCallback(boolean result);
}
