/*
 * Home page shown by MainActivity. It inflates the home_page_tv2 layout, gives the
 * umeng_fragment_main string as its Umeng name and returns itself as the child fragment for
 * TV2HomeFragment.
 */
package com.tv.shidian.module.main.tv2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;

/**
 * MainActivity 显示的首页
 */
public class TV2MainFragment extends TV2HomeFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the layout_ params on the XML root are not applied.
		return inflater.inflate(R.layout.home_page_tv2, null);
	}

	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_main);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}
}
