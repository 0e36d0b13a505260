package com.tv.shidian.module.bao.ui.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tv.shidian.R;
import com.tv.shidian.module.bao.beans.BaoInfo;

import java.util.ArrayList;

/**
 * 爆料列表的行: 标题, 内容, 时间和赞数. fragment 与 v_zan, v_cai (爆料页的赞/踩标记) 留给行上的赞/踩,
 * 这里的行没有赞/踩操作
 */
public class BaoContentAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BaoInfo> list;

	public BaoContentAdapter(Context context, Fragment fragment, ArrayList<BaoInfo> list,
			View v_zan, View v_cai) {
		this.context = context;
		this.list = list;
	}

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.bao_item, null);
		BaoInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.bao_item_title)).setText(info.getTitle());
		((TextView) convertView.findViewById(R.id.bao_item_content)).setText(info.getContent());
		((TextView) convertView.findViewById(R.id.bao_item_info)).setText(context.getString(
				R.string.bao_item_info, info.getTime(), info.getZan()));
		return convertView;
	}
}
