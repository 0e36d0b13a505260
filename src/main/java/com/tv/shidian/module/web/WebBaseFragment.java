/*
 * Base for fragments that show a page in an SdWebView. onActivityCreated reads the URL, share
 * settings and post flag from the arguments, then builds the web view and a share popup.
 * Subclasses attach the view with addWebView and load with postUrl. The shared WebViewClient
 * passes each URL to checkUrl, which stores it as the current url and asks the subclass to enable
 * or disable sharing. getShareUrl and getShareTitle derive share data from that stored url, and
 * onDestroy rewinds history and blanks the page.
 */
package com.tv.shidian.module.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.shidian.SDK.http.RequestParams;
import com.shidian.SDK.utils.SDLog;
import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.widget.SdWebView;
import com.shidian.SDK.widget.SnsSharePopWindow;
import com.shidian.SDK.widget.callback.OnSuccessCallbakListener;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.net.ApiUtil;
import com.tv.shidian.net.WBShareApi;
import com.tv.shidian.utils.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebBaseFragment extends BasicFragment {
	private WBShareApi.SHARE_TYPE share_type;
	private SnsSharePopWindow pop_share;
	private String url;
	protected File file_pic;
	protected String def_share_title;
	private String[] check_urls;
	protected SdWebView web;
	/**
	 * Overwritten in init; a missing "is_post" argument also gives true, so pages are POSTed
	 * unless the caller says otherwise.
	 */
	private boolean isPost=true;
	private boolean hasShare = false;
	CookieManager cookieManager;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		url = getArguments().getString("main_url");
		check_urls = getArguments().getStringArray("check_urls");
		hasShare = getArguments().getBoolean("hasShare");
		share_type = (WBShareApi.SHARE_TYPE) getArguments().getSerializable("share_type");
		isPost = getArguments().getBoolean("is_post", true);
		def_share_title = getArguments().getString("def_share_text");
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		web = new SdWebView(getActivity());
		web.setLayoutParams(lp);
		// client is a field initialised when the object is constructed, so it is already set here;
		// subclasses may replace it afterwards.
		web.setWebViewClient(client);
		pop_share = new SnsSharePopWindow(getActivity(), this,
				new OnSuccessCallbakListener() {

					@Override
					public void onSuccess(Object... args) {
						// After a successful share, asks for the share reward for the share_type
						// taken from the arguments, which may be null when the caller did not
						// supply it.
						WBShareApi
								.getInstance(getActivity())
								.getWeiboShareGold(share_type,
										null);
					}

					@Override
					public void onFail(Object... args) {
						
					}
				}, 3);
		file_pic = Utils.getSharePicFile(getActivity());
	}

	public void addWebView(ViewGroup v_root) {
		v_root.addView(web);
	}
	
	public void loadUrl(String url){
		web.loadUrl(url);
	}
	
	public void postUrl(String url){
		if(!(url.contains("http://")||url.contains("https://"))){
			web.loadUrl("file:///android_asset/page_not_foud.html");
		}else{
			if(isPost){
				// Default parameters go both into the query string and, merged with "post_args"
				// and encoded, into the POST body.
				JSONObject obj = ApiUtil.addDefaultParams(getActivity(),null);
				url = addGetArgs(url, obj, null);
				obj = ApiUtil.EncoderData(addPostArgs(obj));
				// The stored url includes the added GET arguments, so share links and titles are
				// derived from it.
				this.url = url;
				RequestParams params = ApiUtil.jsonToRequestParams(getActivity(), obj, null);
				web.postUrl(url, params.getParamString().trim().getBytes());
			}else{
				this.url = url;
				loadUrl(url);
			}
		}
	}
	
	/**
	 * Protected so a subclass can change how arguments are added to the query; key_not_for_get is
	 * not passed on.
	 */
	protected String addGetArgs(String url, JSONObject arg,
			String[] key_not_for_get) {
		return ApiUtil.addArgsForGetUrl(url, arg, null);
	}

	public String getShareUrl() {
		// The link is the URL up to its first "&", or the whole URL when it has none.
		int end = url.indexOf("&");
		String share_url = ApiUtil.throughEffectiveHostNet(
				getActivity(), R.string.url_web_share_root)
				+ (end == -1 ? url : url.substring(0, end));
		return share_url;
	}
	
	/**
	 * Takes the text after the first "title=" up to the next "&" or the end, URL-decodes it as
	 * UTF-8 and appends " | " plus the app name. Example: "...?title=News&id=3" gives "News | "
	 * followed by the app name.
	 */
	public String getShareTitle(){
		String title = "";
		if (url != null) {
			int start = url.indexOf("title=");
			if (start != -1) {
				start += "title=".length();
				int end = url.indexOf("&", start);
				if(end == -1){
					end = url.length();
				}
				try {
					title = URLDecoder.decode(url.substring(start, end),
							"UTF-8");
					title += " | " + getString(R.string.app_name);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		// Also covers a url with no title parameter or a failed decode, falling back to the
		// "def_share_text" argument.
		if(StringUtil.isEmpty(title)){
			title = def_share_title;
		}
		return title;
	}
	
	public void showSharePop(String title,String text,File pic,String share_url,View anchor,int xoff,int yoff){
		pop_share.showAsDropDown(title, text, pic, share_url, anchor, xoff, yoff);
	}
	
	/**
	 * A check_urls entry found anywhere in the url enables sharing, and the first match wins; with
	 * no list, the hasShare argument decides alone.
	 */
	protected void checkUrl(String url){
		this.url = url;
		if(check_urls != null){
			for (int i = 0; check_urls != null && i < check_urls.length; i++) {
				if (url.indexOf(check_urls[i]) != -1) {
					setShareView(true);
					return;
				}
			}
			setShareView(false);
		}else{
			if(hasShare){
				setShareView(true);
			}else{
				setShareView(false);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The share popup sees the result first so its authorization flow can finish, then the
		// normal handling runs.
		pop_share.authorizeCallBack(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected abstract void setShareView(boolean canShare);
	
	/**
	 * Each callback routes the URL through checkUrl, so share availability follows the page
	 * currently shown.
	 */
	private WebViewClient client = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			SDLog.i("info", "url==> shouldOverrideUrlLoading "+url);
			checkUrl(url);
			loadUrl(url);
			// Returning true after loading the link ourselves keeps navigation inside this
			// WebView; followed links load by GET, not POST.
			return true;
		}
		
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Replaces the failing page with the bundled not-found page.
			view.loadUrl("file:///android_asset/page_not_foud.html");
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			SDLog.i("info", "url==> onPageStarted "+url);
			checkUrl(url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			SDLog.i("info", "url==> onPageFinished "+url);
			checkUrl(url);
			super.onPageFinished(view, url);
		}
	};
	
	/**
	 * 例如对于 ...?title=娱乐&lm_id=3&title1=金字塔
		title和title1实际上是中文字符，由于URL地址中不能直接出现中文字符。
		url编码处理工具类 URLEncoder和URLDecoder，使用此类可进行一些特殊符号的url编码处理规则。
	 */
	public String getUrlShareTitle() {
		// Same parsing as getShareTitle, but with no default: returns "" when the url is null or
		// has no title parameter.
		String title = "";
		if (url != null) {
			int start = url.indexOf("title=");
			if (start != -1) {
				start += "title=".length();
				int end = url.indexOf("&", start);
				if(end == -1){
					end = url.length();
				}
				try {
					title = URLDecoder.decode(url.substring(start, end),
							"UTF-8");
					title += " | " + getString(R.string.app_name);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return title;
	}
	@Override
	public void onDestroy() {
		// Goes back to the first page of the history in one step and then loads a blank page, so the
		// last page stops before the fragment goes away.
		if(web.canGoBack()){
			// Example: at history index 3 this steps -3, straight to the first entry.
			web.goBackOrForward(-web.copyBackForwardList().getCurrentIndex());
		}
		web.loadUrl("about:blank");
		super.onDestroy();
	}
	
	/**
	 * Copies each entry of the "post_args" HashMap argument into obj, replacing keys already
	 * there. A failed put is logged and skipped. Without post_args, obj is returned unchanged, or
	 * empty if it was null.
	 */
	private JSONObject addPostArgs(JSONObject obj){
		if(obj == null) obj = new JSONObject();
		HashMap<String, String> post_args = 
				(HashMap<String, String>) getArguments().getSerializable("post_args");
		if(post_args != null){
			Iterator<String> iterator = post_args.keySet().iterator();
			while(iterator.hasNext()){
				String key = iterator.next();
				String value = post_args.get(key);
				try {
					obj.put(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return obj;
		}
		return obj;
	}
	
}
