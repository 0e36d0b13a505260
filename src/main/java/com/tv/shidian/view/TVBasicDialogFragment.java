/*
 * Shows an AlertDialog built from values that show() stores in fields before handing the fragment
 * to the FragmentManager; onCreateDialog reads those fields later. Button clicks are bound in an
 * OnShowListener, which replaces AlertDialog's own handlers, so a click does not dismiss the
 * dialog by itself. A button with no listener cancels instead, which reaches onCancel and the
 * caller's l_cancel.
 */
package com.tv.shidian.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;

/**
 * 应用的提示框: 标题, 内容, 左右两个按钮 (文字为空的按钮不显示)
 */
public class TVBasicDialogFragment extends DialogFragment {
	private String title;
	private Spannable text;
	private View content_view;
	private String btn_left_text;
	private String btn_right_text;
	private boolean canceledOnTouchOutside;
	private View.OnClickListener l_left;
	private View.OnClickListener l_right;
	private DialogInterface.OnCancelListener l_cancel;

	/**
	 * The fields must be set before show(manager, tag), because the dialog is built from them
	 * afterwards.
	 */
	public void show(FragmentManager manager, String title, Spannable text, View content_view,
			String btn_left_text, String btn_right_text, String tag, boolean cancelable,
			boolean canceledOnTouchOutside, View.OnClickListener l_left, View.OnClickListener l_right,
			DialogInterface.OnCancelListener l_cancel) {
		this.title = title;
		this.text = text;
		this.content_view = content_view;
		this.btn_left_text = btn_left_text;
		this.btn_right_text = btn_right_text;
		this.canceledOnTouchOutside = canceledOnTouchOutside;
		this.l_left = l_left;
		this.l_right = l_right;
		this.l_cancel = l_cancel;
		// Covers the back key; canceledOnTouchOutside is applied separately in onCreateDialog.
		setCancelable(cancelable);
		show(manager, tag);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title).setMessage(text).setView(content_view);
		// A null text hides that button, because AlertDialog creates only the buttons it is given
		// text for.
		if (btn_left_text != null) {
			builder.setNegativeButton(btn_left_text, null);
		}
		if (btn_right_text != null) {
			builder.setPositiveButton(btn_right_text, null);
		}
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		// getButton returns the buttons only once the dialog exists on screen, so listeners are
		// attached here rather than on the builder.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				setButtonListener(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), l_left);
				setButtonListener(dialog.getButton(DialogInterface.BUTTON_POSITIVE), l_right);
			}
		});
		return dialog;
	}

	/** 按钮没有监听时点击取消提示框 (同返回键, 调用 l_cancel) **/
	private void setButtonListener(Button btn, final View.OnClickListener l) {
		// A button given no text in onCreateDialog is null here and is left alone.
		if (btn == null) {
			return;
		}
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (l != null) {
					l.onClick(v);
				} else {
					// Uses cancel() rather than dismiss(), so onCancel runs and l_cancel is told,
					// the same as for the back key.
					getDialog().cancel();
				}
			}
		});
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Also reached by the back key and by an outside touch, when those are allowed.
		super.onCancel(dialog);
		if (l_cancel != null) {
			l_cancel.onCancel(dialog);
		}
	}
}
