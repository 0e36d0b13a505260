/*
 * Shows a TVBasicDialogFragment whose right button closes it and opens NewsUserLoginActivity; the
 * left button and cancel handling are left to the caller's listeners.
 */
package com.tv.shidian.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.view.View;

import com.shidian.SDK.utils.JumpActivityHelper;
import com.shidian.SDK.utils.StringUtil;
import com.tv.shidian.R;
import com.tv.shidian.module.user.newsUser.NewsUserLoginActivity;

/**
 * 提示未登录用户去登录: 取消 / 登录 (打开登录页)
 */
public class LoginDialog {
	private Context context;

	public LoginDialog(Context context) {
		this.context = context;
	}

	/**
	 * Passes no title and no custom view, and makes the dialog cancelable and cancelable by an
	 * outside touch. With a null l_cancel, the left button cancels the dialog.
	 */
	public TVBasicDialogFragment show(FragmentManager manager, Spannable text,
			final View.OnClickListener l_cancel, DialogInterface.OnCancelListener l_dialog_cancel) {
		final TVBasicDialogFragment tvd = new TVBasicDialogFragment();
		tvd.show(manager, null, text, null, StringUtil.getStringByID(context, R.string.dialog_register_btn_cancel),
				StringUtil.getStringByID(context, R.string.user_login_title), LoginDialog.class.getName(), true, true,
				l_cancel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// dismissAllowingStateLoss does not throw when the host's state is already
						// saved.
						tvd.dismissAllowingStateLoss();
						// The constructor's context must be an Activity, or this cast throws
						// ClassCastException.
						JumpActivityHelper.jump((Activity) context, NewsUserLoginActivity.class);
					}
				}, l_dialog_cancel);
		return tvd;
	}
}
