package com.shidian.SDK.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Stand-in for the maker's SDK PullToRefreshGridView: PullToRefreshBase around a GridView that
 * takes the layout's attributes (numColumns, spacing, ...); its id is android.R.id.list.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gv = new GridView(context, attrs);
		gv.setId(android.R.id.list);
		return gv;
	}
}
