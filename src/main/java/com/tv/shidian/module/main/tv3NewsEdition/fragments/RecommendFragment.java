/*
 * Builds the recommend tab as a pull-to-refresh news list whose header holds a top ad carousel, a
 * scrolling notice line, a shortcut menu grid and a column image grid. init wires the views and
 * first renders the response cached on the device, then getPullDownData fetches the full page.
 * upDataFromView fans each JSON section out to its header widget, replaces the news list and
 * caches the response for the next start. Pull-up requests pass mPage and append to the list, and
 * EventBus events toggle the notice scroller or re-read the user's shortcut setting.
 */
package com.tv.shidian.module.main.tv3NewsEdition.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.shidian.SDK.event.EventBus;
import com.shidian.SDK.gson.reflect.TypeToken;
import com.shidian.SDK.pulltorefresh.PullToRefreshBase;
import com.shidian.SDK.pulltorefresh.PullToRefreshListView;
import com.shidian.SDK.utils.GsonUtil;
import com.shidian.SDK.utils.JSONUitls;
import com.shidian.SDK.utils.JumpActivityHelper;
import com.shidian.SDK.utils.SDLog;
import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.shidian.SDK.widget.AutoScrollTextView;
import com.shidian.SDK.widget.LineGridView;
import com.tv.shidian.R;
import com.tv.shidian.TVApplication;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.lastnotice.LastNoticeActivity;
import com.tv.shidian.module.main.eventbus.onAutoScrollTextViewEvent;
import com.tv.shidian.module.main.sign.SignDialogFragment;
import com.tv.shidian.module.main.tv2.menu.MenuItem;
import com.tv.shidian.module.main.tv2.topAD.TopAdForRectangleView;
import com.tv.shidian.module.main.tv2.topAD.TopAdItem;
import com.tv.shidian.module.main.tv3NewsEdition.adapter.ColumnImgLineGridViewAdapter;
import com.tv.shidian.module.main.tv3NewsEdition.adapter.MenuItemLineGridViewAdapter;
import com.tv.shidian.module.main.tv3NewsEdition.adapter.NewsinformationLVAdapter;
import com.tv.shidian.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.shidian.module.main.tv3NewsEdition.eventbus.onRecommendSetting;
import com.tv.shidian.module.main.tv3NewsEdition.eventbus.onWeatherChangeEvent;
import com.tv.shidian.net.BackendUtil;
import com.tv.shidian.net.HomeNewsEditionApi;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.sharedata.ShareData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新编版推荐Fragment
 */
public class RecommendFragment extends BasicFragment {
	/**
	 * Holds the inner ListView (mListView), whose first row is the inflated header view.
	 */
	private PullToRefreshListView mPrlvRecommend;
	private ListView mListView;
	// 置顶广告
	private TopAdForRectangleView topAdForRectangleView;
	/**
	 * Replaced by each upDataFromView whose focus section is shown; the carousel click handler
	 * indexes into it by the carousel's current item.
	 */
	private ArrayList<TopAdItem> list_top_ad;
	private RelativeLayout r_top_ad_root_rectangle;
	// 自动滚动字幕
	private AutoScrollTextView tv_top_scroll_tv;
	/**
	 * Last text given to the scroller; it starts null but becomes "" in initScrollTV, so later
	 * equals checks in setScrollText have a non-null value.
	 */
	private String top_info;
	// 矩形九宫格
	private LineGridView home_recommend_menus_gv;
	private MenuItemLineGridViewAdapter mLineGridViewAdapter;
	/**
	 * Set only by refreshRecommendIcon, in step with the grid adapter's data; the grid click
	 * listener reads it by position.
	 */
	private ArrayList<MenuItem> mListMenus;
	// 栏目图片广告
	private LineGridView home_column_lgv;
	private ColumnImgLineGridViewAdapter mColumnImgLineGridViewAdapter;
	/**
	 * Starts as an empty list handed to the column adapter; upDataFromView later replaces the
	 * reference and passes the new list to the adapter.
	 */
	private ArrayList<TopAdItem> mColumnList = new ArrayList<TopAdItem>();
	// 推荐
	private ArrayList<InformationInFo> mInformationList;
	/**
	 * Adapter starts empty and is fed through update() from the preload, pull-down and pull-up
	 * paths.
	 */
	private NewsinformationLVAdapter mRecommendAdapter;
	private LinearLayout ll_home_column;
	private View home_page_auto_scroll_l;
	private SignDialogFragment sign_dialog;
	
	/**
	 * Page value sent by pull-up requests; a full refresh resets it to the server's "p" or to "2",
	 * and each pull-up takes "p" from its response when present.
	 */
	String mPage = "2";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_news_recommend_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run first, because the response handlers started by getPullDownData write into
		// the views and adapters that init creates.
		init();
		getPullDownData();
	}

	@SuppressLint("InflateParams")
	private void init() {
		registerEventBus();
		mPrlvRecommend = (PullToRefreshListView) getView().findViewById(
				R.id.prlv_recommend);
		mListView = mPrlvRecommend.getRefreshableView();
		View mHeaderView = LayoutInflater.from(getActivity()).inflate(
				R.layout.main_news_recommend_headview, null);
		initRectangleTopAd(mHeaderView);
		initScrollTV(mHeaderView);
		initRectangleHomeMenus(mHeaderView);
		initTwoImgView(mHeaderView);
		// The header is added before setAdapter below; on older Android versions addHeaderView
		// after setAdapter throws.
		mListView.addHeaderView(mHeaderView);
		mRecommendAdapter = new NewsinformationLVAdapter(getActivity(),
				new ArrayList<InformationInFo>());
		mListView.setAdapter(mRecommendAdapter);
		// Shows the last cached response at once, so the header and list are filled before the
		// network call returns.
		preloadLocalDefaultData();
		// BOTH enables pull-down (full reload) and pull-up (next page) through the two listener
		// callbacks below.
		mPrlvRecommend.setMode(PullToRefreshBase.Mode.BOTH);
		mPrlvRecommend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				getPullDownData();
			}

			// 上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getPullUpData();
			}
		});

	}
	
	private void getPullUpData(){
		// Requests the next page of news for mPage; only the news_plate and p fields of the
		// response are used here.
		HomeNewsEditionApi.getInstance(getActivity()).getNewsIndexList(getChildFragment(), mPage, new TVHttpResponseHandler(){
			@Override
			public void onFinish() {
				// The refresh indicator is closed 300 ms after the request finishes, on the
				// Handler of the thread running onFinish, whether it succeeded or failed.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mPrlvRecommend.onRefreshComplete();
					}
				}, 300);
			}
			
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers,
					String responseString) {
				
				SDLog.i("info", "mpage:"+mPage);
				
				try {
					JSONObject obj = new JSONObject(responseString);
					String npStr =obj.getString("news_plate");
					
					// Takes the next page value only when the server sends one; otherwise mPage
					// stays as it was.
					if(obj.has("p")){
						mPage = obj.getString("p");
					}
					
					JSONObject nObj = new JSONObject(npStr);
					String informationStr =nObj.getString("format");
					ArrayList<InformationInFo> tempInFoList = HomeNewsEditionApi.getInstance(getActivity()).paserInformationList(informationStr);
					
					// Appends when a list already has items; when it is null or empty the parsed
					// page becomes the list itself. For example, 10 shown items plus a page of 10
					// give 20.
					if(mInformationList!=null&&mInformationList.size()!=0){
						for (int i = 0; i < tempInFoList.size(); i++) {
							mInformationList.add(tempInFoList.get(i));
						}
					}else{
						mInformationList = tempInFoList;
					}
					mRecommendAdapter.update(mInformationList);
					mRecommendAdapter.notifyDataSetChanged();
					
				} catch (SDException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Failure shows a toast with the throwable's message added; the list is left
				// unchanged.
				showToast(StringUtil.addErrMsg(getString(R.string.get_data_err),
						throwable.getMessage()));
			}
		});
	}

	// 下拉刷新获取数据
	private void getPullDownData() {
		// Fetches the whole home page: header sections, weather, first news page and sign data.
		HomeNewsEditionApi.getInstance(getActivity()).getNewsIndex(
				getChildFragment(), new TVHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mPrlvRecommend.onRefreshComplete();
							}
						}, 300);
					}

					@Override
					public void onSuccessDecrypt(int statusCode,
							Header[] headers, String responseString) {
						try {
							// If upDataFromView throws, checkSign is skipped and the exception is
							// only printed.
							upDataFromView(responseString);
							checkSign(responseString);
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (SDException e) {
							e.printStackTrace();
						}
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

	// 预加载本地默认数据
	private void preloadLocalDefaultData() {
		String mLocalDefaultData = HomeNewsEditionApi.getInstance(getActivity())
				.getLocalDefaultData();
		// 去除sign
		try {
			// Drops the "sign" key from the cached copy before rendering. upDataFromView stores
			// the full response, sign included, so the key is removed here on each preload.
			JSONObject obj = new JSONObject(mLocalDefaultData);
			if (obj.has("sign")) {
				obj.remove("sign");
				mLocalDefaultData = obj.toString();
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			// A cache string that does not parse reaches upDataFromView unchanged, and its
			// JSONException is only printed.
			upDataFromView(mLocalDefaultData);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (SDException e) {
			e.printStackTrace();
		}
	}

	// 图文广告
	private void initTwoImgView(View headerView) {
		ll_home_column = (LinearLayout) headerView
				.findViewById(R.id.ll_home_column);
		home_column_lgv = (LineGridView) headerView
				.findViewById(R.id.home_column_lgv);
		mColumnImgLineGridViewAdapter = new ColumnImgLineGridViewAdapter(
				getActivity(), mColumnList, getChildFragment());
		// Grid lines are drawn in the nav line color, unlike the menu grid, where they are turned
		// off.
		home_column_lgv.isShowLine(true, getResources()
				.getColor(R.color.main_nav_line));
		home_column_lgv.setAdapter(mColumnImgLineGridViewAdapter);
	}

	// 九宫格
	private void initRectangleHomeMenus(View headerView) {
		home_recommend_menus_gv = (LineGridView) headerView
				.findViewById(R.id.home_recommend_menus_gv);
		home_recommend_menus_gv.isShowLine(false, getResources().getColor(
				R.color.main_news_individualcenter_linecolor));
		mLineGridViewAdapter = new MenuItemLineGridViewAdapter(getActivity(),
				new ArrayList<MenuItem>(), getFragmentManager(), true, false);
		home_recommend_menus_gv.setAdapter(mLineGridViewAdapter);
		home_recommend_menus_gv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The clicked position and the menu item at that index in mListMenus are
						// passed to the application's menu handler.
						TVApplication application = (TVApplication) getActivity()
								.getApplicationContext();
						application.onMeunIitemSelected(getActivity(),
								getActivity().getSupportFragmentManager(),
								position, mListMenus.get(position));
					}
				});
	}

	// 字幕
	private void initScrollTV(View headerView) {
		home_page_auto_scroll_l = headerView
				.findViewById(R.id.home_page_auto_scroll_l);
		home_page_auto_scroll_l.setBackgroundColor(getResources().getColor(
				R.color.main_page_menu_indicator_nomal));
		tv_top_scroll_tv = (AutoScrollTextView) headerView
				.findViewById(R.id.home_page_auto_scroll_textview);
		tv_top_scroll_tv.initDisplayMetrics(getActivity().getWindowManager());
		// Called with "" so top_info is set before any server text arrives and the scroller starts
		// on an empty string.
		setScrollText("");
		tv_top_scroll_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(),
						getString(R.string.umeng_fragment_main_ScrollText));
				JumpActivityHelper.jump(getActivity(),
						LastNoticeActivity.class);
			}
		});
	}

	// 自动滚动条
	private void setScrollText(String showMsg) {
		// Updates when the text is empty or differs from the last one; e.g. top_info "A" and
		// showMsg "A" skips the reset, while "" always restarts the scroller.
		if (!StringUtil.isNotEmpty(showMsg)
				|| !top_info.equals(showMsg)) {
			top_info = showMsg;
			tv_top_scroll_tv.initDisplayMetrics(getActivity()
					.getWindowManager());
			tv_top_scroll_tv.setText(top_info);
			tv_top_scroll_tv.setSpeed(3f);
			tv_top_scroll_tv.startScroll();
		}
	}

	private void initRectangleTopAd(View headerView) {
		r_top_ad_root_rectangle = (RelativeLayout) headerView
				.findViewById(R.id.home_page_top_root_rectangle);
		// The box keeps a 480:200 ratio to the screen width; a 720 px wide screen gives scale 1.5
		// and height 300.
		int screen_width = getResources().getDisplayMetrics().widthPixels;
		float scale = screen_width / 480f;
		int height = (int) (200 * scale);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screen_width, height);
		r_top_ad_root_rectangle.setLayoutParams(lp);
		topAdForRectangleView = new TopAdForRectangleView(getActivity(),
				r_top_ad_root_rectangle);
		topAdForRectangleView.setTextHintVisibility(View.VISIBLE);
		topAdForRectangleView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The ad is taken from the carousel's current page rather than the
						// callback's position, and only when ads have been loaded.
						if (list_top_ad != null && list_top_ad.size() > 0) {
							TopAdItem item = list_top_ad
									.get(topAdForRectangleView.getCurrentItem());
							TVApplication application = (TVApplication) getActivity()
									.getApplicationContext();
							application.onTopADJump(getActivity(),
									RecommendFragment.this, item);
							MobclickAgent.onEvent(getActivity(),
									getString(R.string.umeng_main_jiaodiantu));
						}
					}
				});
	}

	/**
	 * 更新数据到视图。
	 */
	public void upDataFromView(String responseString) throws JSONException,
			SDException {
		// Each section is read with getString, so a missing key throws JSONException and the
		// remaining sections, the list and the cache write are skipped.
		JSONObject jsonObject = new JSONObject(responseString);
		String adStr = jsonObject.getString("focus");
		// topAD
		if (HomeNewsEditionApi.getInstance(getActivity()).getShowFlag(adStr)) {
			r_top_ad_root_rectangle.setVisibility(View.VISIBLE);
			JSONObject adObj = new JSONObject(adStr);
			String img_arrStr = adObj.getString("img_arr");
			list_top_ad = GsonUtil.fromJson(img_arrStr,
					new TypeToken<ArrayList<TopAdItem>>() {
					}.getType());
			topAdForRectangleView.notifyDataSetChanged(list_top_ad);
		} else {
			r_top_ad_root_rectangle.setVisibility(View.GONE);
		}
		// home_recommend_menus
		String qfStr = jsonObject.getString("quickfun");
		if (HomeNewsEditionApi.getInstance(getActivity()).getShowFlag(qfStr)) {
			// The whole quickfun section is saved before only its funct array is passed on to
			// refreshRecommendIcon.
			new ShareData(getActivity()).saveRecommendMenuItemJson(qfStr);
			JSONObject qfObj = new JSONObject(qfStr);
			qfStr = qfObj.getJSONArray("funct").toString();
			home_recommend_menus_gv.setVisibility(View.VISIBLE);
			refreshRecommendIcon(qfStr);
		} else {
			home_recommend_menus_gv.setVisibility(View.GONE);
		}
		// RL ScrollText
		String infoStr = jsonObject.getString("info");
		if (HomeNewsEditionApi.getInstance(getActivity()).getShowFlag(infoStr)) {
			home_page_auto_scroll_l.setVisibility(View.VISIBLE);
			JSONObject infoObj = new JSONObject(infoStr);
			// A missing system field yields "", which setScrollText treats as a restart with empty
			// text.
			String system = JSONUitls.getString(infoObj, "system", "");
			setScrollText(system);
		} else {
			home_page_auto_scroll_l.setVisibility(View.GONE);
		}
		// home_column
		String adcStr = jsonObject.getString("ad_column");
		if (HomeNewsEditionApi.getInstance(getActivity()).getShowFlag(adcStr)) {
			ll_home_column.setVisibility(View.VISIBLE);
			JSONObject adcObj = new JSONObject(adcStr);
			String adArrStr = adcObj.getJSONArray("ad").toString();
			// The column list is replaced, not merged, and the new reference goes to the adapter.
			mColumnList = GsonUtil.fromJson(adArrStr,
					new TypeToken<ArrayList<TopAdItem>>() {
					}.getType());
			mColumnImgLineGridViewAdapter.notifyDataSetChanged(mColumnList);
		} else {
			ll_home_column.setVisibility(View.GONE);
		}
		// weather
		new ShareData(getActivity()).saveWeatherJsonStr(jsonObject
				.getString("weather"));
		// The weather string saved just above is also posted so weather views elsewhere can
		// refresh from it.
		EventBus.getDefault().post(
				new onWeatherChangeEvent(jsonObject.getString("weather")));
		//news_plate
		
		JSONObject obj = new JSONObject(responseString);
		// The response is parsed a second time to read news_plate, whose format field holds the
		// news list JSON.
		String npStr =obj.getString("news_plate");
		JSONObject nObj = new JSONObject(npStr);
		String informationStr =nObj.getString("format");
		// A full refresh replaces the list, so items appended by earlier pull-ups are dropped.
		mInformationList = HomeNewsEditionApi.getInstance(getActivity()).paserInformationList(informationStr);
		mRecommendAdapter.update(mInformationList);
		mRecommendAdapter.notifyDataSetChanged();
		mPrlvRecommend.onRefreshComplete();
		
		// Resets paging so the next pull-up asks for the page after this first one.
		if(obj.has("p")){
			mPage = obj.getString("p");
		}else{
			mPage = "2";
		}
		
		// Stores this response as the data preloadLocalDefaultData renders on the next start.
		new ShareData(getActivity()).saveLocalDefaultData(obj.toString());
	}

	private void refreshRecommendIcon(String qfStr) throws SDException,
			JSONException {
		// A saved user setting takes priority over the server's funct array; with neither present,
		// the grid is left as it was.
		if (StringUtil.isNotEmpty(new ShareData(getActivity())
				.getRecommendUserSettingJson())) {
			qfStr = new ShareData(getActivity())
					.getRecommendUserSettingJson();
		}
		if (StringUtil.isNotEmpty(qfStr)) {
			mListMenus = HomeNewsEditionApi.getInstance(getActivity())
					.paserNewsUserHomeMenus(qfStr);
			// When every parsed item has an empty label, the list is cleared so the grid gets no
			// items.
			boolean isRemoveAll = true;
			for (int i = 0; i < mListMenus.size(); i++) {
				if (StringUtil.isNotEmpty(mListMenus.get(i).getLable())) {
					isRemoveAll = false;
				}
			}
			if (isRemoveAll) {
				mListMenus.clear();
			}
			for (int i = 0; i < mListMenus.size(); i++) {
				// Each menu takes its name, icon and flag image from the TV2 menu whose label
				// matches; menus with no match keep their parsed values.
				ArrayList<MenuItem> tv2Menus = BackendUtil
						.getInstance(getActivity()).getTV2Menus();
				for (int j = 0; j < tv2Menus.size(); j++) {
					if (tv2Menus.get(j).getLable()
							.equals(mListMenus.get(i).getLable())) {
						mListMenus.get(i).setFlagimg_a(
								tv2Menus.get(j).getFlagimg_a());
						mListMenus.get(i).setName(tv2Menus.get(j).getName());
						mListMenus.get(i).setIcon(tv2Menus.get(j).getIcon());
					}
				}
			}
			// The adapter is told to show the user background before it receives the new items.
			mLineGridViewAdapter.setIsShowUserBG(true);
			mLineGridViewAdapter.refreshViewForData(mListMenus);
		}
	}

	/* 事件 */
	// 字幕开关
	public void onEventMainThread(onAutoScrollTextViewEvent event) {
		// Start makes the scroller visible and running; stop keeps its space in the layout but
		// hides it.
		if (event.isStart()) {
			tv_top_scroll_tv.startScroll();
			tv_top_scroll_tv.setVisibility(View.VISIBLE);
		} else {
			tv_top_scroll_tv.stopScroll();
			tv_top_scroll_tv.setVisibility(View.INVISIBLE);
		}
	}

	// 签到
	private void checkSign(String data) {
		// One dialog fragment is created lazily and reused for every refresh.
		if (sign_dialog == null) {
			sign_dialog = new SignDialogFragment();
		}
		// Sign data is passed on only when no dialog is showing, so a second refresh does not open
		// another one.
		if (sign_dialog.getDialog() == null
				|| !sign_dialog.getDialog().isShowing()) {
			sign_dialog.checkSign(getActivity(), getChildFragmentManager(),
					data, new SignDialogFragment.signGoldCallback() {
						@Override
						public void signSuccess(int gold) {
						}
					});
		}
	}

	// 刷新快捷方式
	public void onEventMainThread(onRecommendSetting event) {
		try {
			// With null, only the saved user setting is applied; if that setting is empty, the
			// grid stays unchanged.
			refreshRecommendIcon(null);
		} catch (SDException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected String getUmengName() {
		// The recommend tab title is the name reported for this screen.
		return getString(R.string.tabhost_recommend_title);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the subscriber that init registered, so events stop reaching this fragment
		// once it is destroyed.
		unRegisterEventBus();
	}
}
