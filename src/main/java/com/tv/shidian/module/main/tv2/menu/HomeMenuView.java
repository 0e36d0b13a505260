/*
 * Pages a flat list of menu items through a ViewPager, row × column (2 × 3 = 6) items per page,
 * with a text indicator of dots at the bottom centre of the same RelativeLayout.
 * notifyDataSetChanged swaps the list, refreshes the adapter and redraws the dots, and selecting a
 * page redraws them too. Each page is a new MenuView built from its slice of the list. A click
 * passes the item's position in the whole list, and the item itself, to
 * TVApplication.onMeunIitemSelected.
 */
package com.tv.shidian.module.main.tv2.menu;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tv.shidian.TVApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页菜单: 每页 row x column 个的 MenuView, 左右翻页, 下方页码圆点
 */
public class HomeMenuView {
	final int row = 2;
	final int column = 3;

	private Context context;
	private FragmentManager fm;
	private ViewPager pager;
	private TextView tv_indicator;
	private ArrayList<MenuItem> list = new ArrayList<MenuItem>();

	public HomeMenuView(Context context, FragmentManager fm, RelativeLayout root) {
		this.context = context;
		this.fm = fm;
		pager = new ViewPager(context);
		root.addView(pager);
		tv_indicator = new TextView(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		root.addView(tv_indicator, lp);
		// Field initializers run before the constructor body, so adapter is already set here.
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator();
			}
		});
	}

	public void setShowIndicator(boolean show) {
		tv_indicator.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void notifyDataSetChanged(ArrayList<MenuItem> list) {
		this.list = list;
		adapter.notifyDataSetChanged();
		showIndicator();
	}

	public void setCurrentItem(int item) {
		pager.setCurrentItem(item);
	}

	private void showIndicator() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Filled dot for the current page and hollow ones for the rest; 8 items make 2 pages,
			// and on page 0 the text is ●○.
			sb.append(i == pager.getCurrentItem() ? "●" : "○");
		}
		tv_indicator.setText(sb);
	}

	private PagerAdapter adapter = new PagerAdapter() {

		@Override
		public int getCount() {
			int page = row * column;
			// Ceiling division: 7 items give (7 + 5) / 6 = 2 pages, 6 items give 1, and an empty
			// list gives 0 pages.
			return (list.size() + page - 1) / page;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final int start = position * row * column;
			// The last page may be short: with 8 items, page 1 is subList(6, 8), and the remaining
			// cells stay blank in MenuView.
			final List<MenuItem> items = list.subList(start, Math.min(list.size(), start + row * column));
			MenuView menu = new MenuView(context);
			menu.initView(row, column, new ArrayList<MenuItem>(items));
			menu.setOnItemClickListener(new MenuView.OnItemCallBack() {

				@Override
				public void callBack(int item) {
					TVApplication application = (TVApplication) context.getApplicationContext();
					// start + item turns a cell index into a position in the whole list; cell 1 on
					// page 1 is position 7. The cast requires context to be an Activity.
					application.onMeunIitemSelected((Activity) context, fm, start + item, items.get(item));
				}
			});
			container.addView(menu);
			return menu;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager recreate pages it already built when
			// notifyDataSetChanged runs, so they pick up the new list.
			return POSITION_NONE;
		}
	};
}
