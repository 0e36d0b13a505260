/*
 * A web page with a toolbar (close, back, forward, home, refresh) that also turns specially formed
 * links into shares. After base setup it attaches the web view and reads title and main_url. It
 * then builds a ShareUtil and replaces the base WebViewClient with one that sends every link
 * through interceptShareMsgFromUrl, then loads main_url via postUrl. Links carrying vtype,
 * SDMessage and SDMessageURL are shared to Sina Weibo for vtype "0" or WeChat for "1"; other links
 * load normally. With the base client replaced, the stored url changes only through postUrl.
 */
package com.tv.shidian.module.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.shidian.SDK.sns.utils.ShareUtil;
import com.shidian.SDK.utils.SDLog;
import com.shidian.SDK.widget.callback.OnSuccessCallbakListener;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;

import java.net.URLDecoder;

public class WebBigBrandsFragment extends WebBaseFragment implements View.OnClickListener{
	private View v_close, v_qianjin, v_houtui, v_refresh, v_home, v_share_btn_v,v_share_btn;
	private String title;
	private String main_url;
	private ShareUtil shareUtil;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after super, which created the web view, and before postUrl, which needs main_url
		// read here.
		init();
		initShareUtil();
		setWebClient();
		postUrl(main_url);
	}

	private void init() {
		addWebView((ViewGroup) getView().findViewById(R.id.web_news_layout_web_root));
		title = getArguments().getString("title");
		main_url = getArguments().getString("main_url");

		v_close = getView().findViewById(R.id.web_head_btn_close);
		v_qianjin = getView().findViewById(R.id.web_head_btn_qianjin);
		v_houtui = getView().findViewById(R.id.web_head_btn_back);
		v_refresh = getView().findViewById(R.id.web_head_btn_refresh);
		v_home = getView().findViewById(R.id.web_head_btn_home);
		v_share_btn_v = getView().findViewById(R.id.web_head_btn_share_v);
		v_share_btn = getView().findViewById(R.id.web_head_btn_share);  //分享按钮
		v_close.setOnClickListener(this);
		v_qianjin.setOnClickListener(this);
		v_houtui.setOnClickListener(this);
		v_home.setOnClickListener(this);
		v_refresh.setOnClickListener(this);
		boolean hasShare = getArguments().getBoolean("hasShare");
		// With hasShare false, both share views are removed from the layout.
		if (!hasShare) {
			v_share_btn_v.setVisibility(View.GONE);
			v_share_btn.setVisibility(View.GONE);
		}

	}
	
	private void initShareUtil() {
		shareUtil=new ShareUtil(getActivity(),this, new OnSuccessCallbakListener() {
			
			@Override
			public void onSuccess(Object... args) {
			}
			
			@Override
			public void onFail(Object... args) {
			}
		});
	}

	private void setWebClient() {
		web.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				SDLog.e("info", "url:"+url);
				interceptShareMsgFromUrl(view,url);
				// Every link comes here; returning true stops the WebView's own load, and
				// non-share links are loaded by interceptShareMsgFromUrl.
				return true;
			}
		});
	}
	
	private void interceptShareMsgFromUrl(WebView view,String url){
		//1.判断是不是要截获的url
		if(!url.contains("vtype=")||!url.contains("SDMessage=")||!url.contains("SDMessageURL=")){
			view.loadUrl(url);
			return;
		}
		String vType=null,SDMessage=null,SDMessageURL=null;
		//2.根据分享类型 判断是否是朋友圈
		//e.g. http://x.x.x.x/x?vtype=1&SDMessage=xxxxx&SDMessageURL=xxxxx
		//vtype留的接口 表示：微信（朋友圈/好友） 和 微博
		if(url.contains("vtype=")){
			String str=url.substring(url.indexOf("vtype="));
			// The value ends at the first "&" after "vtype=", so another parameter must follow it.
			// Example: "vtype=1&SDMessage=..." gives "1".
			vType=str.substring(str.indexOf("=")+1, str.indexOf("&"));
			SDLog.i("info", "vType:"+vType);
		}
		//3.获取分享内容：即message
		if(url.contains("SDMessage=")){
			String str=url.substring(url.indexOf("SDMessage="));
			// The message runs up to "&SDMessageURL=", so it may hold "&" itself; SDMessageURL must
			// therefore come after it.
			SDMessage=URLDecoder.decode(str.substring(str.indexOf("=")+1, str.indexOf("&SDMessageURL=")));
			SDLog.i("info", "SDMessage:"+URLDecoder.decode(SDMessage));
		}
		//4.获取要分享的本购买物品的url
		if(url.contains("SDMessageURL=")){
			String str=url.substring(url.indexOf("SDMessageURL="));
			// The share URL is everything after "SDMessageURL=" to the end of the link, decoded.
			SDMessageURL=URLDecoder.decode(str.substring(str.indexOf("=")+1, str.length()));
			SDLog.i("info", "SDMessageURL:"+SDMessageURL);
		}
		//5.发送分享
		shareUtil.setShare(SDMessage, SDMessage, file_pic, SDMessageURL);
	    //新浪
		if (vType.equals("0")) {
			sendSinaMsg();
		}
		//微信
		if (vType.equals("1")) {
			sendWX();
		}
	}

	private void sendWX() {
		shareUtil.shareWX(true);
	}

	private void sendSinaMsg() {
		shareUtil.sendSinaMsg();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.web_news_layout, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ShareUtil handles the result first; super then passes it to the base share popup.
		shareUtil.authorizeCallBack(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void setShareView(boolean canShare) {
		// Whatever canShare is, this only clears the share button's click listener.
		v_share_btn.setOnClickListener(null);
	}

	@Override
	protected String getUmengName() {
		return title;
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	/**
	 * Sets only title, main_url, hasShare and check_urls, so the base class POSTs by default and
	 * has no share_type or default share text.
	 */
	public static Bundle createArguments(String title, String main_url, Boolean hasShare,
			String[] check_urls) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("main_url", main_url);
		bundle.putBoolean("hasShare", hasShare);
		bundle.putStringArray("check_urls", check_urls);
		return bundle;
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.web_head_btn_close:
			getActivity().finish();
			break;
		case R.id.web_head_btn_back:
			if(web.canGoBack()){
				web.goBack();
			}
			break;
		case R.id.web_head_btn_home:
			// Home reloads main_url with a plain load, not postUrl, so no POST parameters are
			// sent.
			loadUrl(main_url);
			break;
		case R.id.web_head_btn_qianjin:
			if(web.canGoForward()){
				web.goForward();
			}
			break;
		case R.id.web_head_btn_refresh:
			web.reload();
			break;
		}
	}
	
}
