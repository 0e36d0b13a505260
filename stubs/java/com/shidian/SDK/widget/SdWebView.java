package com.shidian.SDK.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Stand-in for the maker's SDK SdWebView: an android.webkit.WebView with JavaScript and DOM
 * storage switched on.
 */
public class SdWebView extends WebView {

	public SdWebView(Context context) {
		super(context);
		init();
	}

	public SdWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
	}
}
