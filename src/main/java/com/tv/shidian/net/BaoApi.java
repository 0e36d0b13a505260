package com.tv.shidian.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.shidian.SDK.gson.reflect.TypeToken;
import com.shidian.SDK.utils.GsonUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.tv.shidian.R;
import com.tv.shidian.module.bao.beans.BaoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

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

	/**
	 * Keeps the first caller's application context; later arguments are ignored.
	 */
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
		// Only p, id, citytype and flag are sent, plus the defaults added by ApiUtil.
		ApiUtil.post(context, R.string.url_bao_index,
				ApiUtil.args("p", p, "id", id, "citytype", citytype, "flag", flag), handler);
	}

	public ArrayList<BaoInfo> paserBaoData(String content) throws SDException {
		try {
			// Reads only list, without an error code check. A missing list or bad JSON becomes
			// SDException with the parser's message.
			return GsonUtil.fromJson(new JSONObject(content).getJSONArray("list").toString(),
					new TypeToken<ArrayList<BaoInfo>>() {
					}.getType());
		} catch (JSONException e) {
			throw new SDException(e.getMessage());
		}
	}

	/** 赞 (type "zan") 或踩 (type "cai") 爆料 id, 返回新的数 count **/
	public void getBaoZan(Fragment fragment, String id, String type, TVHttpResponseHandler handler) {
		ApiUtil.post(context, R.string.url_bao_zan, ApiUtil.args("id", id, "type", type), handler);
	}

	public int paserZan(String content) throws JSONException {
		// The reply passes through ParseUtil.checkErr before count is read; a missing count throws
		// JSONException.
		return new JSONObject(ParseUtil.checkErr(content)).getInt("count");
	}

	/** 发布爆料: 分类 id, 地区 citytype, 标题, 内容和照片/视频 files (可为 null), 以 multipart 发送 **/
	public void upload(Fragment fragment, String id, String citytype, String title, String content,
			File[] files, TVHttpResponseHandler handler) {
		HashMap<String, File> map = new HashMap<String, File>();
		// Files are sent as file0, file1 and so on, in array order. Null files gives an empty map
		// and no file parts.
		for (int i = 0; files != null && i < files.length; i++) {
			map.put("file" + i, files[i]);
		}
		ApiUtil.post(context, R.string.url_bao_upload,
				ApiUtil.args("id", id, "citytype", citytype, "title", title, "content", content), map, handler);
	}
}
