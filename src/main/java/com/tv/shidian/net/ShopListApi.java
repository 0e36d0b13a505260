/*
 * Wraps the shop endpoints: list, detail and exchange. Each get method posts its form arguments to
 * one URL resource through ApiUtil and hands the reply to the caller's handler. Each parse method
 * then turns that request's decoded reply into beans. The single instance holds only the
 * application context.
 */
package com.tv.shidian.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.shidian.SDK.gson.reflect.TypeToken;
import com.shidian.SDK.utils.GsonUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.tv.shidian.R;
import com.tv.shidian.module.shop.bean.ShopChangeBean;
import com.tv.shidian.module.shop.bean.ShopDetailBean;
import com.tv.shidian.module.shop.bean.ShopList_Item;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城接口: 商品列表, 商品详情, 兑换
 */
public class ShopListApi {
	private static ShopListApi instance;
	private Context context;

	private ShopListApi(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * The first call's context is the one kept; later calls return the same object whatever
	 * context they pass.
	 */
	public static ShopListApi getInstance(Context context) {
		if (instance == null) {
			instance = new ShopListApi(context);
		}
		return instance;
	}

	/** p: 上下拉索引, "0" 为第一页 **/
	public void getShopList(Fragment fragment, String p, TVHttpResponseHandler handler) {
		ApiUtil.post(context, R.string.url_shop_list, ApiUtil.args("p", p), handler);
	}

	/**
	 * A reply whose errcode is not 1 raises SDException carrying errmsg. Otherwise only the list
	 * array goes to Gson, so other top-level fields are ignored, and a missing list throws
	 * JSONException.
	 */
	public ArrayList<ShopList_Item> parseShopList(String content) throws SDException, JSONException {
		if (ParseUtil.parseErrCode(content) != 1) {
			throw new SDException(ParseUtil.parseErrMsg(content, ""));
		}
		return GsonUtil.fromJson(new JSONObject(content).getJSONArray("list").toString(),
				new TypeToken<ArrayList<ShopList_Item>>() {
				}.getType());
	}

	/** 下一次上拉的索引 **/
	public int parseGoodsPage(String content) throws JSONException {
		return new JSONObject(content).getInt("p");
	}

	public void getShopDetail(Fragment fragment, String pid, TVHttpResponseHandler handler) {
		ApiUtil.post(context, R.string.url_shop_detail, ApiUtil.args("pid", pid), handler);
	}

	/**
	 * Unlike parseShopList, an error reply surfaces here as a JSONException from
	 * ParseUtil.checkErr, and the whole reply is mapped onto the bean.
	 */
	public ShopDetailBean parseShopDetail(String content) throws JSONException {
		return new Gson().fromJson(ParseUtil.checkErr(content), ShopDetailBean.class);
	}

	/** 兑换 num 件, address 为收货地址 (可为空) **/
	public void getShopChange(Fragment fragment, String pid, String num, String address,
			TVHttpResponseHandler handler) {
		ApiUtil.post(context, R.string.url_shop_change, ApiUtil.args("pid", pid, "num", num, "address", address), handler);
	}

	public ShopChangeBean parseChange(String content) throws JSONException {
		return new Gson().fromJson(ParseUtil.checkErr(content), ShopChangeBean.class);
	}
}
