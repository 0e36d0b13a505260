package com.tv.shidian.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.shidian.SDK.gson.reflect.TypeToken;
import com.shidian.SDK.utils.GsonUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.tv.shidian.R;
import com.tv.shidian.module.bao.beans.BaoInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爆料接口
 */
public class BaoApi {
	private static BaoApi instance;
	private Context context;

	private BaoApi(Context context) {
		this.context = context.getApplicationContext();
	}

	public static BaoApi getInstance(Context context) {
		if (instance == null) {
			instance = new BaoApi(context);
		}
		return instance;
	}

	/**
	 * 分类 id 在地区 citytype 中的一页爆料 (从游标 p 起, "0" 为第一页). 返回 list, 下一页的 p,
	 * 头图 img 和所有分类 clas (id, flag, name)
	 */
	public void getBaoIndex(Fragment fragment, boolean isCache, String p, String id,
			String citytype, String flag, TVHttpResponseHandler handler) {
		ApiUtil.post(context, R.string.url_bao_index,
				ApiUtil.args("p", p, "id", id, "citytype", citytype, "flag", flag), handler);
	}

	public ArrayList<BaoInfo> paserBaoData(String content) throws SDException {
		try {
			return GsonUtil.fromJson(new JSONObject(content).getJSONArray("list").toString(),
					new TypeToken<ArrayList<BaoInfo>>() {
					}.getType());
		} catch (JSONException e) {
			throw new SDException(e.getMessage());
		}
	}
}
