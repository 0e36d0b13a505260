/*
 * List adapter that builds every row from scratch: an image 10 × 7 units, cropped to fill, on the
 * left, and a column with the title and time on the right, where a unit is 8 dp. update only swaps
 * the list reference, so the caller must call notifyDataSetChanged for the rows to change.
 */
package com.tv.shidian.module.main.tv3NewsEdition.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.utils.ImageLoaderUtil;
import com.tv.shidian.R;
import com.tv.shidian.module.main.tv3NewsEdition.beans.InformationInFo;

import java.util.ArrayList;

/**
 * 新闻列表: 图片, 标题和时间
 */
public class NewsinformationLVAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<InformationInFo> list;

	public NewsinformationLVAdapter(Context context, ArrayList<InformationInFo> list) {
		this.context = context;
		this.list = list;
	}

	public void update(ArrayList<InformationInFo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public InformationInFo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InformationInFo info = list.get(position);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		LinearLayout row = new LinearLayout(context);
		row.setPadding(pad, pad, pad, pad);
		ImageView iv_img = new ImageView(context);
		// CENTER_CROP fills the box, keeps the aspect ratio and trims the overflow.
		iv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// At density 2.0, pad is 16, so the image is 160 × 112 px.
		row.addView(iv_img, new LinearLayout.LayoutParams(pad * 10, pad * 7));
		ImageLoader.getInstance().displayImage(info.getImg(), iv_img,
				ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
		LinearLayout l_text = new LinearLayout(context);
		l_text.setOrientation(LinearLayout.VERTICAL);
		// Left padding alone separates the text from the image.
		l_text.setPadding(pad, 0, 0, 0);
		TextView tv_title = new TextView(context);
		tv_title.setText(info.getTitle());
		l_text.addView(tv_title);
		TextView tv_time = new TextView(context);
		tv_time.setText(info.getTime());
		l_text.addView(tv_time);
		row.addView(l_text);
		return row;
	}
}
