package com.shidian.SDK.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Stand-in for the maker's SDK SDpopupWindow: an android.widget.PopupWindow that takes its
 * content from a layout id and finds views in it. A touch outside dismisses it.
 */
public class SDpopupWindow extends PopupWindow {
	protected Context context;

	public SDpopupWindow(Context context, int width, int height, boolean focusable) {
		super(context);
		this.context = context;
		setWidth(width);
		setHeight(height);
		setFocusable(focusable);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	/** Inflates layoutId as the content. */
	public void setContentView(int layoutId) {
		setContentView(LayoutInflater.from(context).inflate(layoutId, null));
	}

	/** A view of the content with the given id, or null. */
	public View findViewById(int id) {
		View content = getContentView();
		return content == null ? null : content.findViewById(id);
	}
}
