/*
 * Web page fragment for prize pages whose share text and link come from its arguments.
 * createArguments stores the title, URL, share flag, check URLs, share type, default share text
 * and share URL, and the two getters read the share entries back by the same keys.
 */
package com.tv.shidian.module.yaojinbi;

import android.os.Bundle;

import com.tv.shidian.module.web.WebDefFragment;
import com.tv.shidian.net.WBShareApi;

public class YaojinbiWebFragment extends WebDefFragment {

	@Override
	public String getShareTitle() {
		return this.getArguments().getString("def_share_text");
	}
	
	@Override
	public String getShareUrl() {
		return this.getArguments().getString("share_url");
	}
	
	public static Bundle createArguments(String title, String main_url, Boolean hasShare, String[] check_urls, WBShareApi.SHARE_TYPE share_type, String def_share_text, String share_url) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("main_url", main_url);
		bundle.putBoolean("hasShare", hasShare);
		bundle.putStringArray("check_urls", check_urls);
		bundle.putSerializable("share_type", share_type);
		bundle.putString("def_share_text", def_share_text);
		bundle.putString("share_url", share_url);
		return bundle;
	}
}
