package com.shidian.SDK.widget.callback;

/**
 * Stand-in for the maker's SDK callback (the name is as the app spells it): success or failure,
 * with whatever values the caller passes.
 */
public interface OnSuccessCallbakListener {
	void onSuccess(Object... args);

	void onFail(Object... args);
}
