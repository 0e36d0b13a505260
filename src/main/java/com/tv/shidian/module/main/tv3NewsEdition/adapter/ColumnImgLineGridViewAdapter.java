/*
 * Grid adapter showing one image per TopAdItem. Each image is 80 dp tall and stretched to the cell
 * width, and a tap hands the item, the fragment and its activity to TVApplication.onTopADJump.
 */
package com.tv.shidian.module.main.tv3NewsEdition.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.utils.ImageLoaderUtil;
import com.tv.shidian.R;
import com.tv.shidian.TVApplication;
import com.tv.shidian.module.main.tv2.topAD.TopAdItem;

import java.util.ArrayList;

/**
 * 栏目图片广告: 每格一张图, 点击和顶部广告一样打开 (TVApplication.onTopADJump)
 */
public class ColumnImgLineGridViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<TopAdItem> list;
	private Fragment fragment;

	public ColumnImgLineGridViewAdapter(Context context, ArrayList<TopAdItem> list, Fragment fragment) {
		this.context = context;
		// The list reference is kept as given; notifyDataSetChanged(list) replaces it and
		// refreshes the grid.
		this.list = list;
		this.fragment = fragment;
	}

	public void notifyDataSetChanged(ArrayList<TopAdItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TopAdItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TopAdItem item = list.get(position);
		// A new ImageView is made on every call and convertView is ignored, so each cell always
		// shows its own item's image.
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) (80 * context.getResources().getDisplayMetrics().density)));
		ImageLoader.getInstance().displayImage(item.getImg(), iv,
				ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
		// item is captured per cell, so each tap opens the ad at that cell's position.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((TVApplication) context.getApplicationContext()).onTopADJump(fragment.getActivity(), fragment, item);
			}
		});
		return iv;
	}
}
