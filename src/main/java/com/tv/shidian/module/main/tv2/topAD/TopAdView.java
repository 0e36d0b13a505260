/*
 * Adds a full-size image and a bottom title bar to the given RelativeLayout and shows one ad at a
 * time, tracked by current. notifyDataSetChanged swaps the list and redisplays. setLoop starts or
 * stops a Handler runnable that moves current on every 3 seconds and wraps around. A click on the
 * image reports current as both position and id to the listener, with a null parent view.
 */
package com.tv.shidian.module.main.tv2.topAD;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.utils.ImageLoaderUtil;
import com.tv.shidian.R;

import java.util.ArrayList;

/**
 * 顶部广告: 在 root 中显示当前广告的图片和标题, 循环时每 3 秒换下一条
 */
public class TopAdView {
	private static final long LOOP_TIME = 3000;

	private ImageView iv_img;
	private TextView tv_title;
	private ArrayList<TopAdItem> list = new ArrayList<TopAdItem>();
	private int current;
	private Handler handler = new Handler();
	private AdapterView.OnItemClickListener listener;

	/**
	 * The runnable reposts itself on every run, so once started it keeps going, even with an empty
	 * list, until setLoop(false) removes it.
	 */
	private Runnable next = new Runnable() {
		@Override
		public void run() {
			if (list.size() > 0) {
				// Wraps around: with 3 items, current goes 0, 1, 2, 0.
				current = (current + 1) % list.size();
				show();
			}
			handler.postDelayed(this, LOOP_TIME);
		}
	};

	public TopAdView(Context context, RelativeLayout root) {
		iv_img = new ImageView(context);
		iv_img.setScaleType(ImageView.ScaleType.FIT_XY);
		iv_img.setImageResource(R.drawable.def_img);
		root.addView(iv_img, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		tv_title = new TextView(context);
		// A semi-transparent black bar behind white text keeps the title readable over any image.
		tv_title.setBackgroundColor(0x66000000);
		tv_title.setTextColor(0xFFFFFFFF);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Added after the image, so when root starts empty the title is its second child.
		root.addView(tv_title, lp);
		iv_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(null, v, current, current);
				}
			}
		});
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

	public int getCurrentItem() {
		return current;
	}

	public void notifyDataSetChanged(ArrayList<TopAdItem> list) {
		this.list = list;
		// Resets to the first ad if the new list is shorter. With an empty list, current becomes 0
		// and show does nothing, so the previous image and title stay.
		if (current >= list.size()) {
			current = 0;
		}
		show();
	}

	public void setLoop(boolean loop) {
		// Removing first keeps two copies from being posted if setLoop(true) is called twice.
		handler.removeCallbacks(next);
		if (loop) {
			handler.postDelayed(next, LOOP_TIME);
		}
	}

	private void show() {
		if (list.size() > 0) {
			tv_title.setText(list.get(current).getTitle());
			ImageLoader.getInstance().displayImage(list.get(current).getImg(), iv_img,
					ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
		}
	}
}
