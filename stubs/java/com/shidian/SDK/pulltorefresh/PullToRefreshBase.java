package com.shidian.SDK.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the maker's SDK pull-to-refresh (no served package does it): a vertical
 * LinearLayout holding a header text, the refreshable view and a footer text. Dragging down
 * while the view is at its top, or up while it is at its bottom, farther than the threshold
 * starts a refresh: the header (or footer) shows and the listener is called. It stays until
 * onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which pulls start a refresh. */
	public static enum Mode {
		PULL_FROM_START, BOTH;

		boolean canPullUp() {
			return this == BOTH;
		}
	}

	public static interface OnRefreshListener2<V extends View> {
		/** Pulled down at the top, or setRefreshing(): reload from the start. */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** Pulled up at the bottom: load more. */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T refreshableView;
	private TextView headerView;
	private TextView footerView;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private boolean refreshingCanTouch = true;
	private float downY;
	private int pulling; // 0 none, 1 down, -1 up
	private int touchSlop;
	private int threshold;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		headerView = makeIndicator(context, "刷新中…");
		footerView = makeIndicator(context, "加载中…");
		refreshableView = createRefreshableView(context, attrs);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView makeIndicator(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());
		tv.setPadding(pad, pad, pad, pad);
		tv.setVisibility(GONE);
		return tv;
	}

	/** Makes the view that is refreshed; attrs are the layout's attributes. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/** false: touches on the view are swallowed while refreshing. Default true. */
	public void setRefreshingCanTouch(boolean canTouch) {
		this.refreshingCanTouch = canTouch;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	/**
	 * Shows the header and calls onPullDownToRefresh, as a pull down would (whatever the mode).
	 * Does nothing while a refresh runs.
	 */
	public void setRefreshing() {
		startRefresh(true);
	}

	/** Hides the header and footer; the next pull can start a refresh. */
	public void onRefreshComplete() {
		refreshing = false;
		headerView.setVisibility(GONE);
		footerView.setVisibility(GONE);
	}

	private void startRefresh(boolean down) {
		if (refreshing) {
			return;
		}
		refreshing = true;
		(down ? headerView : footerView).setVisibility(VISIBLE);
		if (listener != null) {
			if (down) {
				listener.onPullDownToRefresh(this);
			} else {
				listener.onPullUpToRefresh(this);
			}
		}
	}

	private boolean isReadyForPullDown() {
		return !refreshableView.canScrollVertically(-1);
	}

	private boolean isReadyForPullUp() {
		return !refreshableView.canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return !refreshingCanTouch;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (dy > touchSlop && isReadyForPullDown()) {
				pulling = 1;
			} else if (-dy > touchSlop && mode.canPullUp() && isReadyForPullUp()) {
				pulling = -1;
			}
			return pulling != 0;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return !refreshingCanTouch;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			return true;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - downY;
			if (pulling >= 0 && dy >= threshold && isReadyForPullDown()) {
				pulling = 0;
				startRefresh(true);
			} else if (pulling <= 0 && -dy >= threshold && mode.canPullUp() && isReadyForPullUp()) {
				pulling = 0;
				startRefresh(false);
			}
			pulling = 0;
			return true;
		case MotionEvent.ACTION_CANCEL:
			pulling = 0;
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
