/*
 * Grid cell that shows a shop entry's image, name and price. init must run once the child views
 * exist, because updataView uses the three views it looks up. A null entry leaves the cell
 * invisible, but the cell still takes its space.
 */
package com.tv.shidian.module.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.utils.ImageLoaderUtil;
import com.tv.shidian.R;
import com.tv.shidian.module.shop.bean.ShopList_Item;

/**
 * 商城格子: 图片, 名称, 价格; 没有数据的补位格子只占位置
 */
public class ShopViewItem extends LinearLayout {
	ImageView pic;
	TextView name;
	TextView coin;

	public ShopViewItem(Context context) {
		super(context);
	}

	public ShopViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init() {
		pic = (ImageView) findViewById(R.id.shop_item_pic);
		name = (TextView) findViewById(R.id.shop_item_name);
		coin = (TextView) findViewById(R.id.shop_item_coin);
	}

	/** column: 1 左, 2 中, 0 右; 外侧留出与格子间相同的间距 **/
	public void updataView(ShopList_Item item, int column) {
		// Four density-independent pixels: at density 2.0 this is 8 px, so an outer edge gets 16
		// px.
		int pad = (int) (4 * getResources().getDisplayMetrics().density);
		setPadding(column == 1 ? pad * 2 : pad, pad, column == 0 ? pad * 2 : pad, pad);
		// Stops any pending load on a reused cell, so an older image cannot arrive after the cell
		// is rebound.
		ImageLoader.getInstance().cancelDisplayTask(pic);
		if (item == null) {
			// INVISIBLE rather than GONE keeps the empty cell's width in the row.
			setVisibility(View.INVISIBLE);
			return;
		}
		setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(item.getImg_url(), pic,
				ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
		name.setText(item.getName());
		// Only type 2 shows the formatted coin text; other types get empty text, so a reused cell
		// loses its old price.
		coin.setText(item.getType() == 2 ? getContext().getString(R.string.shop_item_coin, item.getCoin()) : "");
	}
}
