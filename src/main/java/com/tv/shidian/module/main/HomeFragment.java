/*
 * Shared base for home pages: once the activity is created it finds the scrolling caption, sizes
 * it to the window and asks HomeApi for the home data. A successful decrypted response goes to
 * paserIndexData, which subclasses may override; the base version shows the notice field as the
 * caption and starts it scrolling. A failed request shows a toast with the error text. firstDialog
 * asks a logged-out user to log in.
 */
package com.tv.shidian.module.main;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;

import com.shidian.SDK.utils.JSONUitls;
import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.shidian.SDK.widget.AutoScrollTextView;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.net.HomeApi;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.sharedata.UserDataUtils;
import com.tv.shidian.view.LoginDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页的公共部分: 向服务器取首页数据 (paserIndexData), 滚动字幕, 第一次使用的提示框
 */
public abstract class HomeFragment extends BasicFragment {
	private AutoScrollTextView tv_scroll;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() must already hold a layout with this id, so a subclass has to inflate one in
		// onCreateView; otherwise tv_scroll stays null and the next line throws.
		tv_scroll = (AutoScrollTextView) getView().findViewById(R.id.home_page_auto_scroll_textview);
		tv_scroll.initDisplayMetrics(getActivity().getWindowManager());
		getIndexData();
	}

	private void getIndexData() {
		HomeApi.getInstance(getActivity()).getIndex(this, new TVHttpResponseHandler() {

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String content) {
				try {
					paserIndexData(content);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (SDException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String content, Throwable throwable) {
				showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
			}
		});
	}

	/** 首页数据: 字幕是最新公告 (notice) **/
	protected void paserIndexData(String data) throws JSONException, SDException {
		// A missing notice key gives an empty caption rather than an exception, but invalid JSON
		// still throws JSONException, which getIndexData only prints.
		tv_scroll.setText(JSONUitls.getString(new JSONObject(data), "notice", ""));
		tv_scroll.setSpeed(3f);
		tv_scroll.startScroll();
	}

	/**
	 * Works only after onActivityCreated, since tv_scroll is null until then.
	 */
	public void setOnScrollTextListener(View.OnClickListener l) {
		tv_scroll.setOnClickListener(l);
	}

	/** 第一次使用: 没登录时请用户登录 **/
	protected void firstDialog() {
		// Login state is read on each call, so a logged-in user never sees the dialog.
		if (!new UserDataUtils(getActivity()).isLogin()) {
			new LoginDialog(getActivity()).show(getFragmentManager(),
					new SpannableString(getString(R.string.home_first_dialog)), null, null);
		}
	}
}
