/*
 * A minimal detail page. The activity supplies only the header title resource, and PlainFragment
 * shows every passed extra as a "key: value" line in a single TextView.
 */
package com.tv.shidian.framework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 只显示标题和传入数据的页面
 */
public abstract class PlainActivity extends BasicActivity {

	/** 头部标题 **/
	protected abstract int getTitleRes();

	@Override
	protected BasicFragment createFragment() {
		return new PlainFragment();
	}

	public static class PlainFragment extends BasicFragment {

		@Override
		protected String getUmengName() {
			// The analytics name is the runtime class name, PlainFragment.
			return getClass().getSimpleName();
		}

		@Override
		protected BasicFragment getChildFragment() {
			return this;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			TextView tv = new TextView(getActivity());
			StringBuilder sb = new StringBuilder();
			// Arguments are never null here because BasicActivity substitutes an empty Bundle, so
			// no extras means empty text. Example: extras {title=A} display "title: A".
			for (String key : getArguments().keySet()) {
				sb.append(key).append(": ").append(getArguments().get(key)).append('\n');
			}
			tv.setText(sb);
			return tv;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			getHeadView().getTitleTextView().setText(((PlainActivity) getActivity()).getTitleRes());
		}
	}
}
