/*
 * Lazily created singleton for the news home page. It posts the index, page-list and sign-in
 * requests through ApiUtil. It supplies offline data from ShareData or, failing that, a bundled
 * asset. Its list parsers take the JSON text of an array, not a whole response.
 */
package com.tv.shidian.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.shidian.SDK.gson.reflect.TypeToken;
import com.shidian.SDK.utils.GsonUtil;
import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.tv.shidian.R;
import com.tv.shidian.module.main.tv2.menu.MenuItem;
import com.tv.shidian.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.shidian.sharedata.ShareData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻版首页接口
 */
public class HomeNewsEditionApi {
	private static HomeNewsEditionApi instance;
	private Context context;

	private HomeNewsEditionApi(Context context) {
		this.context = context.getApplicationContext();
	}

	public static HomeNewsEditionApi getInstance(Context context) {
		if (instance == null) {
			instance = new HomeNewsEditionApi(context);
		}
		return instance;
	}

	/** 首页数据: focus, quickfun, info, ad_column, weather, news_plate, 下一页 p 和签到 sign **/
	public void getNewsIndex(Fragment fragment, TVHttpResponseHandler handler) {
		// No arguments of its own; only the default fields are sent.
		ApiUtil.post(context, R.string.url_news_index, null, handler);
	}

	/** 第 p 页新闻 (news_plate) 和再下一页 p **/
	public void getNewsIndexList(Fragment fragment, String p, TVHttpResponseHandler handler) {
		// p is the cursor from the previous page's response, sent as is.
		ApiUtil.post(context, R.string.url_news_list, ApiUtil.args("p", p), handler);
	}

	/** 签到, 返回得到的金币 gold **/
	public void sign(Fragment fragment, TVHttpResponseHandler handler) {
		ApiUtil.post(context, R.string.url_news_sign, null, handler);
	}

	/** 上次保存的首页数据, 没有时用随应用发布的 assets/news_default.json **/
	public String getLocalDefaultData() {
		String data = new ShareData(context).getLocalDefaultData();
		// Saved data wins; the asset is read only when nothing is saved.
		if (StringUtil.isNotEmpty(data)) {
			return data;
		}
		try {
			InputStream in = context.getAssets().open("news_default.json");
			// Reads the whole asset as one token via the \A delimiter.
			data = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If the asset cannot be read, this returns whatever ShareData gave, possibly null.
		return data;
	}

	/** 栏目是否显示: show 为 1 **/
	public boolean getShowFlag(String data) throws JSONException {
		// show must read as "1": a missing key gives empty text and so false, and input that is
		// not an object throws.
		return "1".equals(new JSONObject(data).optString("show"));
	}

	public ArrayList<InformationInFo> paserInformationList(String data) throws SDException {
		// The input must be an array's JSON text; Gson errors come back as SDException.
		return GsonUtil.fromJson(data, new TypeToken<ArrayList<InformationInFo>>() {
		}.getType());
	}

	public ArrayList<MenuItem> paserNewsUserHomeMenus(String data) throws SDException {
		// Same rule as above, producing MenuItem objects for the user home menu.
		return GsonUtil.fromJson(data, new TypeToken<ArrayList<MenuItem>>() {
		}.getType());
	}
}
