/*
 * A plain web page under a header. After base setup, init attaches the web view, reads title and
 * main_url and shows or hides the header's share button. headView sets the title, and postUrl
 * loads main_url. As pages change, the base client calls setShareView, which shows the right
 * button wired to share_click or hides it. share_click builds a title and link from the current
 * url and opens the share popup. Back walks the web history and finishes the activity once history
 * is exhausted.
 */
package com.tv.shidian.module.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.shidian.SDK.utils.SDLog;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.net.WBShareApi;
import com.tv.shidian.view.HeadView;

public class WebDefFragment extends WebBaseFragment {
	protected String title;
	protected String main_url;

	@Override
	protected void setShareView(boolean canShare) {
		if (canShare) {
			getHeadView().getButtonRight().setVisibility(View.VISIBLE);
			getHeadView().getButtonRight().setOnClickListener(share_click);
		} else {
			// INVISIBLE keeps the button's space in the header, so the title does not shift.
			getHeadView().getButtonRight().setVisibility(View.INVISIBLE);
			getHeadView().getButtonRight().setOnClickListener(null);
		}
	}

	@Override
	protected String getUmengName() {
		return title;
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public boolean onBackPressed() {
		if (web.canGoBack()) {
			web.goBack();
		} else {
			close();
		}
		// Back is always consumed here, whether it steps back in history or closes the activity.
		return true;
	}

	private void close() {
		getActivity().finish();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.web_def_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run before headView, which displays the title read in init.
		init();
		headView();
		postUrl(main_url);
	}

	private View.OnClickListener share_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The same title is passed as both the popup's title and its text.
			String title = getShareTitle();
			String url = getShareUrl();
			SDLog.i("info", "share title " + title);
			SDLog.i("info", "share url " + url);
			showSharePop(title, title, file_pic, url, v, 0, 0);
		}
	};

	private void init() {
		addWebView((ViewGroup) getView().findViewById(R.id.web_def_layout_web_root));
		title = getArguments().getString("title");
		main_url = getArguments().getString("main_url");
		SDLog.i("info", "url : " + main_url);
		boolean hasShare = getArguments().getBoolean("hasShare");
		if (!hasShare) {
			getHeadView().getButtonRight().setVisibility(View.INVISIBLE);
		}else {
			getHeadView().getButtonRight().setVisibility(View.VISIBLE);
			// Clears the background and shows the share icon to the left of any text instead.
			getHeadView().getButtonRight().setBackgroundResource(0);
			getHeadView().getButtonRight().setCompoundDrawablesWithIntrinsicBounds(R.drawable.share_button,0,0,0);
		}
	}

	private void headView() {
		HeadView hv = getHeadView();
		hv.getTitleTextView().setText(title);
	}

	/**
	 * Keys match those read here and in WebBaseFragment; def_share_text becomes the share title
	 * whenever the url has none.
	 */
	public static Bundle createArguments(String title, String main_url, Boolean hasShare, String[] check_urls,
			WBShareApi.SHARE_TYPE type, String def_share_text) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("main_url", main_url);
		bundle.putBoolean("hasShare", hasShare);
		bundle.putStringArray("check_urls", check_urls);
		bundle.putSerializable("share_type", type);
		bundle.putString("def_share_text", def_share_text);
		return bundle;
	}
}
