/*
 * Base class for the logged-in user's record lists. When the activity is created, it sets the
 * header title, asks the subclass to start the request, and parses the response's list array into
 * T objects. It then shows those objects in a ListView that it creates itself. Subclasses supply
 * the title, row layout, element type, request and row binding.
 */
package com.tv.shidian.module.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.shidian.SDK.gson.reflect.TypeToken;
import com.shidian.SDK.utils.GsonUtil;
import com.shidian.SDK.utils.StringUtil;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.net.ParseUtil;
import com.tv.shidian.net.TVHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 登录用户的记录列表: 从服务器取 list, 每行由 getItemLayout 的 View 显示
 */
public abstract class UserListFragment<T> extends BasicFragment {
	private ListView lv;

	protected abstract int getTitleRes();

	protected abstract int getItemLayout();

	protected abstract TypeToken<List<T>> getListType();

	protected abstract void load(TVHttpResponseHandler handler);

	/** 新建的行 View 先调用一次 **/
	protected abstract void initItem(View item);

	protected abstract void bindItem(View item, T data);

	@Override
	protected String getUmengName() {
		return getString(getTitleRes());
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The list view is the whole fragment content; showList sets its adapter later.
		lv = new ListView(getActivity());
		return lv;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getHeadView().getTitleTextView().setText(getTitleRes());
		load(new TVHttpResponseHandler() {
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String content) {
				try {
					// A response without a list array throws JSONException here, before Gson runs.
					String json = new JSONObject(ParseUtil.checkErr(content)).getJSONArray("list").toString();
					showList(GsonUtil.fromJson(json, getListType().getType()));
				} catch (Exception e) {
					// Any parse error goes to the handler's failure path with the caught
					// exception.
					onFailure(statusCode, headers, content, e);
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String content, Throwable throwable) {
				// The throwable's message is passed to addErrMsg together with the generic error
				// text, and the result is shown as a toast.
				showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
			}
		});
	}

	private void showList(final List<T> list) {
		// Resource id 0 is never inflated here, because getView is overridden and builds the rows
		// itself.
		lv.setAdapter(new ArrayAdapter<T>(getActivity(), 0, list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled: initItem runs once for each newly inflated view, while
				// bindItem runs on every call.
				if (convertView == null) {
					// Inflated without a parent, so the root's layout params are not resolved
					// against the list.
					convertView = LayoutInflater.from(getContext()).inflate(getItemLayout(), null);
					initItem(convertView);
				}
				bindItem(convertView, list.get(position));
				return convertView;
			}
		});
	}
}
