/*
 * Dialog fragment that lists fixed strings; a tap passes the chosen string to the callback and
 * closes the dialog. The custom show stores the outside-touch flag before the dialog is built,
 * because onCreateDialog reads it.
 */
package com.tv.shidian.module.user.newsUser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * 从几项中选一项的对话框, 选中后回调并关闭
 */
public class SelectDialog extends DialogFragment {
	private String[] items;
	private onItemClickCallback callback;
	private boolean canceledOnTouchOutside;

	public interface onItemClickCallback {
		void onItemClick(String selectStr);
	}

	public SelectDialog(String[] items, onItemClickCallback callback) {
		this.items = items;
		this.callback = callback;
	}

	public void show(FragmentManager manager, boolean cancelable, boolean canceledOnTouchOutside, String tag) {
		setCancelable(cancelable);
		// Must be set before show, since onCreateDialog applies it to the new dialog.
		this.canceledOnTouchOutside = canceledOnTouchOutside;
		show(manager, tag);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes items directly, so the callback gets exactly the string shown at
				// that position.
				callback.onItemClick(items[which]);
				// Allowing state loss lets the dismiss go through even after the activity has
				// saved its state.
				dismissAllowingStateLoss();
			}
		}).create();
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		return dialog;
	}
}
