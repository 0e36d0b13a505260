/*
 * Abstract home screen that sets up a gold drawer, the header buttons, a top ad carousel sized to
 * the screen width, and a paged menu loaded from BackendUtil. When the index data is parsed, it
 * refreshes the carousel's ads and stores the sysmsg value, which drives the header user image.
 * The carousel's auto loop is stopped on pause and when hidden, and restarted with the last ad
 * list on resume and when shown. On the first run, a help overlay plays a timed walkthrough that
 * ends in firstDialog.
 */
package com.tv.shidian.module.main.tv2;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shidian.SDK.slidingmenu.app.SlidingFragmentActivity;
import com.shidian.SDK.utils.JumpActivityHelper;
import com.shidian.SDK.utils.exception.SDException;
import com.tv.shidian.R;
import com.tv.shidian.TVApplication;
import com.tv.shidian.module.lastnotice.LastNoticeActivity;
import com.tv.shidian.module.main.HomeFragment;
import com.tv.shidian.module.main.MainActivity;
import com.tv.shidian.module.main.tv2.menu.HomeMenuView;
import com.tv.shidian.module.main.tv2.menu.MenuItem;
import com.tv.shidian.module.main.tv2.topAD.TopAdItem;
import com.tv.shidian.module.main.tv2.topAD.TopAdView;
import com.tv.shidian.module.main.tv2.utils.MainOptions;
import com.tv.shidian.module.main.view.DrawerGoldView;
import com.tv.shidian.module.user.tools.UserJumpHelper;
import com.tv.shidian.net.BackendUtil;
import com.tv.shidian.net.HomeApi;
import com.tv.shidian.sharedata.ShareData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TV2HomeFragment extends HomeFragment {

	private TopAdView top_ad_view;
	private RelativeLayout r_top_ad_root;

	private ArrayList<TopAdItem> list_top_ad = new ArrayList<TopAdItem>();

	private DrawerGoldView gold_view;
	private TextView tv_name;
	private RelativeLayout r_menus_root;
	private HomeMenuView menu_view;
	private ArrayList<MenuItem> list_menus;

	private int msg;// 用来存储接口返回的sysmsg值

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters: init finds iv_help and initMenus creates menu_view, and helpShow uses
		// both.
		super.onActivityCreated(savedInstanceState);
		init();
		headView();
		initTopAd();
		initMenus();
		helpShow();

		setOnScrollTextListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), 
						getString(R.string.umeng_fragment_main_ScrollText));
				JumpActivityHelper.jump(getActivity(), LastNoticeActivity.class);
			}
		});

	}

	private void init() {
		gold_view = (DrawerGoldView) getView().findViewById(
				R.id.home_page_tv2_gold_drawer);
		gold_view.scrollToRight();
		tv_name = (TextView) getView().findViewById(
				R.id.home_page_tv2_tv_name);
		tv_name.setText(R.string.tv_name);
		// The text becomes the TV name resource with a second string appended.
		tv_name.append(getString(R.string.text_guanfang));
		iv_help = (ImageView) getView().findViewById(R.id.home_page_tv2_help);
	}

	private void headView() {
		getHeadView().getButtonLeft().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((SlidingFragmentActivity) getActivity())
								.getSlidingMenu().toggle();
						MobclickAgent.onEvent(getActivity(), getString(R.string.umeng_fragment_left_menu));
					}
				});
		getHeadView().getButtonLeft().setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.title_left_btn_showmenu, 0, 0, 0);
		getHeadView().getUserHeadView().setVisibility(View.VISIBLE);
		getHeadView().getUserHeadView().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UserJumpHelper.jumpUser(getActivity());
						getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}
				});
		// Starts at 0 until paserIndexData reads a sysmsg value.
		setHeadImage(0);
	}
	
	private void setHeadImage(int msg) {
		// Hands the stored value to the header image along with a fixed 5.
		getHeadView().getUserHeadImg().setLogin(msg, 5);
	}

	private void initTopAd() {
		r_top_ad_root = (RelativeLayout) getView().findViewById(
				R.id.home_page_top_root);
		int screen_width = getResources().getDisplayMetrics().widthPixels;
		// Keeps a 480:200 shape; for example, a 720-pixel-wide screen gives scale 1.5 and a height
		// of 300.
		float scale = screen_width / 480.0f;
		int height = (int) (200 * scale);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				screen_width, height);
		r_top_ad_root.setLayoutParams(lp);
		top_ad_view = new TopAdView(getActivity(), r_top_ad_root);
		top_ad_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are ignored until ads have been parsed.
				if (list_top_ad == null || list_top_ad.size() <= 0) {
					return;
				} else {
					// Picks the ad by the carousel's current page, not by the position argument.
					TopAdItem item = list_top_ad.get(top_ad_view.getCurrentItem());
					TVApplication application = (TVApplication) getActivity().getApplication();
					application.onTopADJump(getActivity(), TV2HomeFragment.this, item);
				}
			}
		});
	}

	private void initMenus() {
		r_menus_root = (RelativeLayout) getView().findViewById(
				R.id.home_page_menu_r);
		menu_view = new HomeMenuView(getActivity(), getFragmentManager(), r_menus_root);
		menu_view.setShowIndicator(MainOptions.getInstance(getActivity()).isShowMenuCirclePageIndicator());
		list_menus = BackendUtil.getInstance(getActivity())
				.getTV2Menus();
		menu_view.notifyDataSetChanged(list_menus);
	}

	@Override
	protected void paserIndexData(String data) throws JSONException,
			SDException {
		// The superclass parses first; then the same data is read again for the top ads and
		// sysmsg.
		super.paserIndexData(data);
		list_top_ad = HomeApi.getInstance(getActivity()).paserTopAd(data);
		top_ad_view.notifyDataSetChanged(list_top_ad);
		JSONObject obj = new JSONObject(data);
		// getInt throws JSONException if sysmsg is missing or not a number, and that exception
		// goes to the caller.
		msg = obj.getInt("sysmsg");
		setHeadImage(msg);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the auto loop while the screen is not in the foreground.
		top_ad_view.setLoop(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		top_ad_view.setLoop(true);
		// Reloads the last parsed list, so the carousel shows current ads after a pause.
		top_ad_view.notifyDataSetChanged(list_top_ad);
		gold_view.closeCoinText();
		setHeadImage(msg);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Repeats onResume/onPause for fragments that are shown or hidden without a lifecycle
		// change.
		if (!hidden) {
			gold_view.closeCoinText();
			top_ad_view.setLoop(true);
			top_ad_view.notifyDataSetChanged(list_top_ad);
			setHeadImage(msg);
		} else {
			top_ad_view.setLoop(false);
		}
		super.onHiddenChanged(hidden);
	}

	private ImageView iv_help;

	private void helpShow() {
		ShareData sd = new ShareData(getActivity());
		if (sd.getFirstHelp()) {
			// The flag is saved before the walkthrough runs, not when it finishes.
			sd.saveFirstHelp();
			// 显示帮助
			setHeadImage(0);
			iv_help.setVisibility(View.VISIBLE);
			iv_help.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing the image and the listener keeps a second tap from starting the
					// sequence again.
					iv_help.setImageBitmap(null);
					iv_help.setOnClickListener(null);
					((MainActivity) getActivity()).getSlidingMenu().toggle();
					// Each step schedules the next one 800 ms later: the menu closes at 800 ms,
					// the coin text opens at 1600 and closes at 2400, the menu moves to page 1 at
					// 3200, and at 4000 the overlay is hidden, page 0 returns and firstDialog
					// runs.
					postDelayed(new Runnable() {

						@Override
						public void run() {
							((MainActivity) getActivity()).getSlidingMenu()
									.toggle();
							postDelayed(new Runnable() {

								@Override
								public void run() {
									gold_view.openCoinText();
									postDelayed(new Runnable() {

										@Override
										public void run() {
											gold_view.closeCoinText();
											postDelayed(new Runnable() {

												@Override
												public void run() {
													menu_view.setCurrentItem(1);
													postDelayed(
															new Runnable() {

																@Override
																public void run() {
																	 iv_help.setVisibility(View.GONE);
																	menu_view.setCurrentItem(0);
																	firstDialog();
																}
															}, 800);

												}
											}, 800);
										}
									}, 800);
								}
							}, 800);
						}
					}, 800);
				}
			});
		} else {
			// After the first run, the help overlay is never shown.
			iv_help.setVisibility(View.GONE);
		}
	}
}
