package com.shidian.SDK.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for the maker's SDK PullToRefreshListView: PullToRefreshBase around a ListView that
 * takes the layout's attributes (divider, selector, ...); its id is android.R.id.list.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);
		lv.setId(android.R.id.list);
		return lv;
	}
}
