/*
 * Shows one tab of a pull-to-refresh list of BaoInfo items fetched page by page from BaoApi, with
 * a banner image above the list and tap-to-open details. The grandparent fragment, cast to
 * BFragment, supplies the ID, flag and city type sent with each request, plus the views handed to
 * the adapter; the tab index comes from the "position" argument. The first load, a pull down and a
 * city-change event all call getData(false), which resets the page cursor and replaces the list. A
 * pull up calls getData(true), which sends the cursor from the last response and appends the
 * results. The event bus registration made after setup is removed in onDestroy.
 */
package com.tv.shidian.module.bao.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.pulltorefresh.PullToRefreshBase;
import com.shidian.SDK.pulltorefresh.PullToRefreshListView;
import com.shidian.SDK.utils.SDLog;
import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.bao.beans.BaoInfo;
import com.tv.shidian.module.bao.eventbus.OnBaoCityChangeEvent;
import com.tv.shidian.module.bao.ui.BaoBaseFragment;
import com.tv.shidian.module.bao.ui.details.BaoDetailsActivity;
import com.tv.shidian.net.BaoApi;
import com.tv.shidian.net.TVHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFragment extends BaoBaseFragment {

	private PullToRefreshListView refresh_lv;
	private ListView lv;
	private LinearLayout l_head;
	private ImageView iv_head;

	private BaoContentAdapter adapter;
	private ArrayList<BaoInfo> list = new ArrayList<BaoInfo>();

	/**
	 * Tab index read from the arguments; passed to bf to pick this tab's ID and flag for each
	 * request.
	 */
	private int position;
	/**
	 * Last banner URL; it is kept when a response has no "img" key, so the banner keeps showing
	 * its previous image.
	 */
	private String img = "";
	/**
	 * Paging cursor sent with each request: "0" on a fresh load, then whatever the server returned
	 * under "p", so a pull up asks for the page after the last one received.
	 */
	private String page;
	private BFragment bf;

	@Override
	protected String getUmengName() {
		return null;
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bao_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		listview();
		// Posted so the first load starts after setup returns; setRefreshing shows the spinner and
		// getData(false) requests page "0".
		post(new Runnable() {
			@Override
			public void run() {
				refresh_lv.setRefreshing();
				getData(false);
			}
		});
		eventBusUtils.registerMyEventBus(this);
	}

	private void init() {
		position = getArguments().getInt("position");
		refresh_lv = (PullToRefreshListView) getView().findViewById(
				R.id.bao_list_lv);
		// Assumes the grandparent fragment is a BFragment; any other type throws
		// ClassCastException here.
		bf = (BFragment) getParentFragment().getParentFragment();
	}

	private void listview() {
		lv = refresh_lv.getRefreshableView();
		//头广告栏
		l_head = new LinearLayout(getActivity());
		iv_head = new ImageView(getActivity());
		// Banner height of 100 dp converted to pixels, e.g. 200 px at a display density of 2.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						100.0f, getResources().getDisplayMetrics()));
		iv_head.setLayoutParams(lp);
		iv_head.setScaleType(ImageView.ScaleType.FIT_XY);
		iv_head.setImageResource(R.drawable.def_img);
		iv_head.setVisibility(View.GONE);
		l_head.addView(iv_head);
		lv.addHeaderView(l_head);

		//ListView 主体
		View v_zan = bf.getZanView();
		View v_cai = bf.getCaiView();
		adapter = new BaoContentAdapter(getActivity(), getParentFragment()
				.getParentFragment(), list, v_zan, v_cai);
		lv.setAdapter(adapter);
		// BOTH enables pull down, which reloads from page "0", and pull up, which fetches the next
		// page.
		refresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
		refresh_lv.setRefreshingCanTouch(false);
		refresh_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						getData(false);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						getData(true);
					}
				});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position counts the banner header, so the header count is subtracted.
				// With one header, position 3 opens list item 2, and tapping the header gives -1,
				// which is ignored.
				int item = position - lv.getHeaderViewsCount();
				if (item >= 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", list.get(item));
					Intent intent = new Intent(getActivity(),
							BaoDetailsActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	private void getData(boolean page_load) {
		if (!page_load)
			page = "0";
		BaoApi.getInstance(getActivity()).getBaoIndex(NewFragment.this, true,
				page, bf.getBaoID(position), bf.getCityType() + "",
				bf.getBaoFlg(position), new TVHttpResponseHandler() {
					@Override
					public void onFinish() {
						// Ends the spinner 200 ms after the request finishes, whatever the
						// outcome.
						postDelayed(new Runnable() {
							public void run() {
								refresh_lv.onRefreshComplete();
							}
						}, 200);
					}

					@Override
					public void onSuccessDecrypt(int statusCode,
							Header[] headers, String content) {
						try {
							JSONObject obj = new JSONObject(content);
							page = obj.getString("p");
							if (obj.has("img"))
								img = obj.getString("img");
							ImageLoader.getInstance().displayImage(img,
									iv_head, NewFragment.this.getDisplayImageOptions(true, R.drawable.def_img));
							ArrayList<BaoInfo> list_tmp = BaoApi.getInstance(
									getActivity()).paserBaoData(content);
							// A pull up appends the new page; any other load swaps in the new list
							// and drops the old items. Either way the adapter is handed the
							// current list.
							if (page_load)
								list.addAll(list_tmp);
							else
								list = list_tmp;
							adapter.dataChange(list);
						} catch (SDException e) {
							e.printStackTrace();
							onFailure(statusCode, headers, content,
									new Throwable(e.getMessage()));
						} catch (JSONException e) {
							e.printStackTrace();
							onFailure(statusCode, headers, content,
									new Throwable(e.getMessage()));
						}
					}

					@Override
					public void onFailureDecrypt(int statusCode,
							Header[] headers, String content, Throwable throwable) {
						SDLog.i("info", "onFailureDecrypt   " + position);
						// Skips the toast once the fragment is detached, because getString needs
						// an attached context.
						if (NewFragment.this.getActivity() != null)
							showToast(StringUtil.addErrMsg(
									getString(R.string.get_data_err),
									throwable.getMessage()));
					}
				});
	}

	/**
	 * Called through the event bus on the main thread when the city changes; only a visible tab
	 * whose list already exists reloads from page "0".
	 */
	public void onEventMainThread(OnBaoCityChangeEvent event) {
		if (!isHidden() && refresh_lv != null) {
			refresh_lv.setRefreshing();
			getData(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		eventBusUtils.unRegisterMyEventBus(this);
	}
}
