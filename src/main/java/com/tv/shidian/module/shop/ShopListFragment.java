/*
 * Lists shop entries in a three-column pull-to-refresh grid whose data is paged from the server.
 * getShopListData fetches one page. A pull-down resets the page to "0" and replaces the list,
 * while a pull-up appends to it, and the next page index is read from each reply. The adapter pads
 * the cell count to a multiple of three with empty cells. Tapping a filled cell opens either the
 * item detail screen or a store's list, depending on the entry's type.
 */
package com.tv.shidian.module.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.shidian.SDK.pulltorefresh.PullToRefreshBase;
import com.shidian.SDK.pulltorefresh.PullToRefreshGridView;
import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.ad.utils.AdJump;
import com.tv.shidian.module.shop.bean.ShopList_Item;
import com.tv.shidian.module.shop.bean.StoreListItem;
import com.tv.shidian.module.shop.view.ShopViewItem;
import com.tv.shidian.net.ShopListApi;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.view.HeadView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;

public class ShopListFragment extends BasicFragment {

	PullToRefreshGridView refresh_grid;
	GridView grid;
	ShopListAdapter adapter;// 商品列表adapter类
	/**
	 * Backing data shared by the adapter and the click handler. A refresh replaces the whole
	 * object rather than clearing it.
	 */
	ArrayList<ShopList_Item> list = new ArrayList<ShopList_Item>(); //商品列表数据 
	ArrayList<StoreListItem> storelist = new ArrayList<StoreListItem>();
	/**
	 * Kept as a string, it holds "0" for the first page and is then set from each reply's page
	 * value.
	 */
	private String page = "0"; // 上下拉索引值
	/**
	 * Type of the last tapped entry: 2 opens the detail screen with the pid, and 1 opens the store
	 * list.
	 */
	int type = 2; // 跳转的类型

	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_mainshop);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.shoplist, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headView();
		init();
		// The first request is issued before gridShopList creates the adapter. Its success
		// callback calls adapter.notifyDataSetChanged, so the adapter must be set by the time the
		// reply arrives.
		getShopListData(false);
		gridShopList();
	}

	// 头标题
	public void headView() {
		HeadView headView = getHeadView();
		headView.getTitleTextView().setVisibility(View.VISIBLE);
		headView.getTitleTextView()
				.setText(getActivity().getString(R.string.shop_title));
	}

	// GridView
	private void gridShopList() {
		adapter = new ShopListAdapter();
		grid.setAdapter(adapter);
		refresh_grid
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						getShopListData(true);
					}

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						getShopListData(false);
					}
				});
		grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// getItemId returns the position, so this skips the padding cells past the end of
				// the list.
				if (adapter.getItemId(position) < list.size()) {
					type = list.get(position).getType();
					if (type == 2) {
						String adurl = list.get(position).getAdimg();
						final Bundle bundle = new Bundle();
						bundle.putString("shop_pid", list.get(position)
								.getPid());
						// urls stays null when the entry has no ad image, and the pid travels in
						// the bundle under "shop_pid".
						String[] urls = null;
						if (StringUtil.isNotEmpty(adurl)) {
							urls = new String[] { adurl };
						}
						AdJump.jumpAdTV2(getActivity(), urls,
								ShopDetailAcitvity.class, false, bundle);
					} else if (type == 1) {

						Bundle bundle = new Bundle();
						bundle.putString("store_id", list.get(position).getId());
						bundle.putString("store_name", list.get(position)
								.getName());

						Intent intent = new Intent(getActivity(),
								Shop_StoreListActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});
	}

	// 商品列表Adapter适配器
	private class ShopListAdapter extends BaseAdapter {
		@Override
		public int getCount() {

			int count = list.size();
			// Rounds the count up to a full row of three. For example, 7 items gives 7 % 3 = 1,
			// plus 2 makes 9 cells. 6 and 0 are left unchanged.
			if (count % 3 != 0) {
				count += (3 - count % 3);
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.shop_item, null);
			}
			ShopViewItem itemView = (ShopViewItem) convertView;
			// init runs on reused views as well, so each cell starts from its base state before it
			// is filled.
			itemView.init();

			ShopList_Item item = null;
			if (position < list.size()) {
				item = list.get(position);
			}
			// Padding cells get a null item. The second argument is the column: (position + 1) % 3
			// gives 1, 2, 0 across a row, so position 5 yields 0 for the last column.
			itemView.updataView(item, (position + 1) % 3);
			return convertView;
		}
	}

	// 商品列表loading
	private void getShopListData(final boolean isMore) {
		if (!isMore) {
			// A pull-down or the first load always asks for page "0". A pull-up keeps the index
			// from the previous reply.
			page = "0";
		}

		ShopListApi.getInstance(getActivity()).getShopList(this, page,
				new TVHttpResponseHandler() {
					@Override
					public void onSuccessDecrypt(int statusCode,
							Header[] headers, String responseString) {
						try {

							ArrayList<ShopList_Item> list_tmp = ShopListApi
									.getInstance(getActivity())
									.parseShopList(responseString);
							if (isMore) {
								list.addAll(list_tmp);
							} else {
								// Replacing the list reference works because the adapter and the
								// click handler read the field each time instead of holding their
								// own copy.
								list = list_tmp;
							}
							// The next page index comes from the same reply. A parse failure of
							// either the list or the page goes to the failure path and leaves page
							// as it was.
							page = ShopListApi.getInstance(getActivity())
									.parseGoodsPage(responseString) + "";
							adapter.notifyDataSetChanged();
						} catch (SDException e) {
							e.printStackTrace();
							onFailure(statusCode, headers, responseString,
									new Throwable(e.getMessage()));
						} catch (JSONException e) {
							e.printStackTrace();
							onFailure(statusCode, headers, responseString,
									new Throwable(e.getMessage()));
						}
					}

					@Override
					public void onStart() {
						refresh_grid.setRefreshing();
					}

					@Override
					public void onFinish() {
						// The refresh indicator is cleared 500 ms after the request finishes,
						// whether it succeeded or failed.
						postDelayed(new Runnable() {
							@Override
							public void run() {
								refresh_grid.onRefreshComplete();
							}
						}, 500);
					}

					@Override
					public void onFailureDecrypt(int statusCode,
							Header[] headers, String responseString,
							Throwable throwable) {
						showToast(StringUtil.addErrMsg(
								getString(R.string.get_data_err),
								throwable.getMessage()));
					}
				});
	}

	// 控件初始化
	public void init() {

		refresh_grid = (PullToRefreshGridView) getActivity().findViewById(
				R.id.shop_gridlist);
		grid = refresh_grid.getRefreshableView();

		// 刷新时可触摸，支持上下拉
		refresh_grid.setRefreshingCanTouch(true);
		refresh_grid.setMode(PullToRefreshBase.Mode.BOTH);
	}
}
