/*
 * Binds BaoInfo rows and sends votes. Each bind puts one click listener on both vote buttons, and
 * the clicked view's id tells like from dislike. zan sends the vote, stores the count the server
 * returns into that same BaoInfo, refreshes the list, and briefly shows the matching marker view
 * passed in by the report screen.
 */
package com.tv.shidian.module.bao.ui.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.shidian.SDK.utils.StringUtil;
import com.tv.shidian.R;
import com.tv.shidian.module.bao.beans.BaoInfo;
import com.tv.shidian.net.BaoApi;
import com.tv.shidian.net.TVHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 爆料列表的行: 标题, 内容, 时间, 赞和踩 (各有其数). 赞/踩成功后行显示新的数, 爆料页 fragment 的
 * 标记 v_zan / v_cai 显示一会儿
 */
public class BaoContentAdapter extends BaseAdapter {
	private Context context;
	private Fragment fragment;
	private ArrayList<BaoInfo> list;
	private View v_zan;
	private View v_cai;

	public BaoContentAdapter(Context context, Fragment fragment, ArrayList<BaoInfo> list,
			View v_zan, View v_cai) {
		this.context = context;
		this.fragment = fragment;
		this.list = list;
		this.v_zan = v_zan;
		this.v_cai = v_cai;
	}

	/**
	 * Replaces the backing list reference and rebinds every visible row.
	 */
	public void dataChange(ArrayList<BaoInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled; every text and both listeners are set again below, so nothing from an
		// earlier row remains.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.bao_item, null);
		final BaoInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.bao_item_title)).setText(info.getTitle());
		((TextView) convertView.findViewById(R.id.bao_item_content)).setText(info.getContent());
		((TextView) convertView.findViewById(R.id.bao_item_info)).setText(info.getTime());
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click on the zan view counts as a like; any other clicked view, here cai,
				// counts as a dislike.
				zan(info, v.getId() == R.id.bao_item_zan);
			}
		};
		TextView tv_zan = (TextView) convertView.findViewById(R.id.bao_item_zan);
		// The count fills the string resource's placeholder; for example, 12 likes puts 12 into
		// the label.
		tv_zan.setText(context.getString(R.string.bao_item_zan, info.getZan()));
		tv_zan.setOnClickListener(listener);
		TextView tv_cai = (TextView) convertView.findViewById(R.id.bao_item_cai);
		tv_cai.setText(context.getString(R.string.bao_item_cai, info.getCai()));
		tv_cai.setOnClickListener(listener);
		return convertView;
	}

	/** 赞 (isZan) 或踩 info **/
	private void zan(final BaoInfo info, final boolean isZan) {
		// The vote type is sent as "zan" or "cai" for this report's id.
		BaoApi.getInstance(context).getBaoZan(fragment, info.getId(), isZan ? "zan" : "cai",
				new TVHttpResponseHandler() {
					@Override
					public void onSuccessDecrypt(int statusCode, Header[] headers, String content) {
						try {
							// The count returned by the server replaces the local one; the code
							// does not add 1 itself.
							int count = BaoApi.getInstance(context).paserZan(content);
							if (isZan)
								info.setZan(count);
							else
								info.setCai(count);
						} catch (JSONException e) {
							// A parse error goes to the failure path and leaves both counts
							// unchanged.
							onFailure(statusCode, headers, content, e);
							return;
						}
						notifyDataSetChanged();
						// The marker for this vote type is shown for 1000 ms and then hidden.
						final View mark = isZan ? v_zan : v_cai;
						mark.setVisibility(View.VISIBLE);
						mark.postDelayed(new Runnable() {
							@Override
							public void run() {
								mark.setVisibility(View.GONE);
							}
						}, 1000);
					}

					@Override
					public void onFailureDecrypt(int statusCode, Header[] headers,
							String content, Throwable throwable) {
						Toast.makeText(context, StringUtil.addErrMsg(context.getString(R.string.get_data_err),
								throwable.getMessage()), Toast.LENGTH_SHORT).show();
					}
				});
	}
}
