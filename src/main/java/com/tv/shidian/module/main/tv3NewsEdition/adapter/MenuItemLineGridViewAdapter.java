/*
 * Grid adapter for shortcut menu items. Each cell is a centred vertical LinearLayout with an icon
 * in a FrameLayout, an optional corner badge and a name. Sizes come from an 8 dp unit, and the
 * background and name visibility follow the flags from the constructor or setIsShowUserBG. No
 * click listener is set here, so whoever owns the grid handles taps.
 */
package com.tv.shidian.module.main.tv3NewsEdition.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.utils.ImageLoaderUtil;
import com.shidian.SDK.utils.StringUtil;
import com.tv.shidian.R;
import com.tv.shidian.module.main.tv2.menu.MenuItem;

import java.util.ArrayList;

/**
 * 新闻版首页的快捷方式宫格: 图标 (右上角是角标 flagimg_a), 名字; 点击由页面处理
 */
public class MenuItemLineGridViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MenuItem> list;
	private boolean isShowName;
	private boolean isShowUserBG;

	public MenuItemLineGridViewAdapter(Context context, ArrayList<MenuItem> list, FragmentManager fm,
			boolean isShowName, boolean isShowUserBG) {
		this.context = context;
		this.list = list;
		this.isShowName = isShowName;
		this.isShowUserBG = isShowUserBG;
	}

	/** 格子用白色底 **/
	public void setIsShowUserBG(boolean isShowUserBG) {
		// This does not refresh the grid by itself; cells already built keep their background
		// until getView runs again.
		this.isShowUserBG = isShowUserBG;
	}

	public void refreshViewForData(ArrayList<MenuItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MenuItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuItem item = list.get(position);
		// Base unit of 8 dp in pixels; at density 3.0, pad is 24, so the icon is 120 px square and
		// the badge 48 px.
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(pad, pad, pad, pad);
		cell.setBackgroundColor(isShowUserBG ? Color.WHITE : Color.TRANSPARENT);
		FrameLayout f_icon = new FrameLayout(context);
		ImageView iv_icon = new ImageView(context);
		f_icon.addView(iv_icon, new FrameLayout.LayoutParams(pad * 5, pad * 5));
		ImageLoader.getInstance().displayImage(item.getIcon(), iv_icon,
				ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
		// The badge is added only when flagimg_a is non-empty. It sits at the top right over the
		// icon because a FrameLayout draws later children above earlier ones.
		if (StringUtil.isNotEmpty(item.getFlagimg_a())) {
			ImageView iv_flag = new ImageView(context);
			f_icon.addView(iv_flag, new FrameLayout.LayoutParams(pad * 2, pad * 2, Gravity.TOP | Gravity.RIGHT));
			ImageLoader.getInstance().displayImage(item.getFlagimg_a(), iv_flag,
					ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
		}
		cell.addView(f_icon);
		TextView tv_name = new TextView(context);
		tv_name.setText(item.getName());
		// GONE rather than INVISIBLE, so a hidden name takes no space and the icon centres alone.
		tv_name.setVisibility(isShowName ? View.VISIBLE : View.GONE);
		cell.addView(tv_name);
		return cell;
	}
}
