/*
 * Shows a three-by-three menu grid and an optional bottom ad image, both taken from the fragment's
 * arguments. Tapping a grid cell hands the index and its item to the application. Tapping the ad
 * does one of three things, picked by the down flag: download an APK while showing progress in a
 * notification, open the ad URL in the app's own web screen, or open it in an external browser.
 * During a download, initNotifiction builds the notification and its manager first, and the
 * DownloadTask callbacks then keep updating that same notification.
 */
package com.tv.shidian.module.main.tv2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.shidian.SDK.http.DownloadTask;
import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.utils.Size;
import com.shidian.SDK.utils.StringUtil;
import com.tv.shidian.ConfigTV;
import com.tv.shidian.R;
import com.tv.shidian.TVApplication;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.main.tv2.menu.MenuItem;
import com.tv.shidian.module.main.tv2.menu.MenuView;
import com.tv.shidian.module.main.tv2.utils.MainOptions;
import com.tv.shidian.module.web.WebDefActivity;
import com.tv.shidian.module.web.WebDefFragment;
import com.tv.shidian.utils.CacheUtils;
import com.tv.shidian.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class Menu2DialogFragment extends BasicFragment {

	private MenuView menu;
	private ImageView iv_ad;

	private String ad_img;
	private String ad_down_url;
	private String title;
	private String down_flag;
	private String down_title;

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	protected String getUmengName() {
		return getActivity().getString(R.string.umeng_fragment_main_gamedialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the layout_* attributes on the layout's root are ignored.
		return inflater.inflate(R.layout.home_page_tv2_menus2, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// init must run first, because the later steps read the views and arguments it stores.
		super.onActivityCreated(savedInstanceState);
		init();
		initHeadView();
		initMenu();
		setAd();
	}

	private void init() {
		menu = (MenuView) getView().findViewById(
				R.id.home_page_tv2_menus2_menu);
		iv_ad = (ImageView) getView().findViewById(R.id.home_page_tv2_menus2_img);
		// Replaces the empty list the field starts with; the "list_menu" argument is cast to an
		// ArrayList of MenuItem.
		list = (ArrayList<MenuItem>) getArguments().getSerializable("list_menu");
		ad_img = getArguments().getString("ad_img");
		ad_down_url = getArguments().getString("ad_down_url");
		title = getArguments().getString("title");
		down_flag = getArguments().getString("down_flag");
		down_title = getArguments().getString("down_title");
	}

	private void initHeadView() {
		getHeadView().getTitleTextView().setText(title);
	}

	/**
	 * Fixed grid size passed to MenuView.initView.
	 */
	final int row = 3;
	final int column = 3;

	private void initMenu() {
		menu.setDrawLine(false);
		MainOptions options = MainOptions.getInstance(getActivity());
		Size size = options.getSize_munu2();
		menu.setMenuSize(size);
		menu.setShowMenuName(options.isShowMenu2Name());
		menu.initView(row, column, list);
		menu.setOnItemClickListener(new MenuView.OnItemCallBack() {

			@Override
			public void callBack(int item) {
				TVApplication application = (TVApplication) getActivity().getApplication();
				// The callback gives the cell index, which also indexes list, so the item passed
				// matches the tapped cell.
				application.onMeunIitemSelected(getActivity(), getFragmentManager(), item, list.get(item));
			}
		});

	}

	private void setAd() {
		// INVISIBLE rather than GONE, so the image still takes its space in the layout.
		if (StringUtil.isEmpty(ad_img))
			iv_ad.setVisibility(View.INVISIBLE);
		else {
			// The ad fills the width, and its height comes from ConfigTV for the current activity.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					ConfigTV.getBottomAdHeight(getActivity()));
			iv_ad.setLayoutParams(lp);
			iv_ad.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(ad_img, iv_ad,
					getDisplayImageOptions(true, R.drawable.def_img));
			iv_ad.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A null or empty flag makes the tap do nothing; values other than "0", "1"
					// and "2" are also ignored.
					if (down_flag == null || down_flag.equals(""))
						return;
					if (down_flag.equals("0")) {
						// The APK is always written to the same file in the cache directory, so
						// each download overwrites the previous one.
						downloadApp(ad_down_url, CacheUtils.DIR_CACHE
								+ "menu2_tmp.apk");

					}
					if (down_flag.equals("1")) {
						// The web screen gets down_title as its title and ad_down_url as the page
						// to load.
						Bundle b = WebDefFragment.createArguments(down_title,
								ad_down_url, false, null, null, null);

						Intent intent = new Intent(getActivity(),
								WebDefActivity.class);
						intent.putExtras(b);
						startActivity(intent);
					}
					if (down_flag.equals("2")) {
						// 跳转浏览器
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(ad_down_url);
						intent.setData(content_url);
						startActivity(intent);
					}
				}
			});
		}
	}

	ArrayList<MenuItem> list = new ArrayList<MenuItem>();

	public void downloadApp(String url, String path) {
		// Must come before the task starts, because every callback uses mNotification and
		// mNotificationManager.
		initNotifiction(getActivity());
		// the download may end after this screen is gone, so the file is opened from the application
		final Context context = getActivity().getApplicationContext();
		DownloadTask task = new DownloadTask(new DownloadTask.DownloadCallback() {
			@Override
			public void onProgressUpdate(int progress) {
				updateProgress(progress);
			}

			@Override
			public void onFinal() {
				downloadFinal();
			}

			@Override
			public void onDownloadFinish(File file) {
				// Forces the bar to full before the file is opened, whatever the last reported
				// progress was.
				updateProgress(100);
				Utils.openFile(file, context);
			}
		});
		task.execute(url, path);
	}

	/**
	 * Runs from onFinal and turns the notification into a failure state: new ticker text and time,
	 * and the bar reset to 0.
	 */
	private void downloadFinal() {
		mNotification.tickerText = "下载失败！";
		mNotification.when = System.currentTimeMillis();
		mNotification.contentView.setProgressBar(
				R.id.notification_down_app_progress_bar, 100, 0, false);
		mNotification.contentView.setTextViewText(
				R.id.notification_down_app_progress, "下载失败!");
		// Uses id 0, like updateProgress, so it replaces the progress notification instead of
		// adding a second one.
		mNotificationManager.notify(0, mNotification);
	}

	/**
	 * The bar's maximum is 100, so progress is a percentage; for example, 42 fills the bar to 42
	 * and shows "42%".
	 */
	private void updateProgress(int progress) {
		mNotification.contentView.setProgressBar(
				R.id.notification_down_app_progress_bar, 100, progress, false);
		mNotification.contentView.setTextViewText(
				R.id.notification_down_app_progress, progress + "%");
		mNotificationManager.notify(0, mNotification);
	}

	/**
	 * Both are null until downloadApp calls initNotifiction; after that, the download callbacks
	 * share them.
	 */
	private Notification mNotification = null;
	private NotificationManager mNotificationManager = null;

	private void initNotifiction(Context context) {
		Context applicationContext = context.getApplicationContext();

		// Tapping the notification starts the class of the hosting activity; SINGLE_TOP reuses
		// that activity if it is already on top.
		Intent notifictionIntent = new Intent(applicationContext,
				context.getClass());
		notifictionIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(
				applicationContext, 0, notifictionIntent, 0);

		mNotification = new Notification(R.drawable.ic_launcher, "程序下载中...",
				System.currentTimeMillis());

		// The notification is dismissed when it is tapped.
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

		// 指定显示Notification的布局和TextView显示内容等等
		RemoteViews contentView = new RemoteViews(
				applicationContext.getPackageName(),
				R.layout.notification_down_app);
		contentView.setProgressBar(R.id.notification_down_app_progress_bar,
				100, 0, false);
		contentView.setTextViewText(R.id.notification_down_app_title,
				"程序下载中...");
		contentView.setTextViewText(R.id.notification_down_app_progress, "0%");
		contentView.setImageViewResource(R.id.down_app_notification_title,
				R.drawable.ic_launcher);
		mNotification.contentView = contentView;

		mNotification.contentIntent = contentIntent;

		mNotificationManager = (NotificationManager) applicationContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
