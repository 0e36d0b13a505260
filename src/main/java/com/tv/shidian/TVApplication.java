/*
 * Application setup and navigation entry points. On process start it creates the cache directories
 * and initialises the shared image loader once. The two public methods turn a clicked menu item or
 * top ad into an Intent and start it from the given activity. A menu item's lable picks the target
 * activity and decides which item fields travel as extras. Web-style targets get their arguments
 * from the target fragment's createArguments factory, and an unrecognised lable starts nothing.
 */
package com.tv.shidian;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tv.shidian.module.bao.ui.BaoActivity;
import com.tv.shidian.module.main.tv2.Menu2DialogActivity;
import com.tv.shidian.module.main.tv2.menu.MenuItem;
import com.tv.shidian.module.main.tv2.topAD.TopAdItem;
import com.tv.shidian.module.main.tv3NewsEdition.RecommendActivity;
import com.tv.shidian.module.shop.ShopListActivity;
import com.tv.shidian.module.web.WebBigBrandsActivity;
import com.tv.shidian.module.web.WebBigBrandsFragment;
import com.tv.shidian.module.web.WebDefActivity;
import com.tv.shidian.module.web.WebDefFragment;
import com.tv.shidian.module.yaojinbi.YaojinbiActivity;
import com.tv.shidian.utils.CacheUtils;

public class TVApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before any image or cache work so the cache folders exist for later writes.
		CacheUtils.makeDirs();
		// The guard keeps a second init from replacing a configuration that is already set up.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	/** 菜单项按 lable 打开对应的页面 **/
	public void onMeunIitemSelected(Activity activity, FragmentManager fm, int position, MenuItem item) {
		// The comparisons below are exact and case-sensitive; a null lable or any other value
		// falls through to the final branch.
		String lable = item.getLable();
		Intent intent = new Intent();
		if ("web".equals(lable)) {
			intent.setClass(activity, WebDefActivity.class);
			// Only the item's name and url are taken; the false and three nulls are passed
			// unchanged to the web fragment's argument factory.
			intent.putExtras(WebDefFragment.createArguments(item.getName(), item.getUrl(), false, null, null, null));
		} else if ("menu2".equals(lable)) {
			// menu2 hands the whole sub-menu plus its ad and download fields to the dialog
			// activity, which reads them back by these keys.
			intent.setClass(activity, Menu2DialogActivity.class);
			intent.putExtra("title", item.getName());
			intent.putExtra("list_menu", item.getMenus());
			intent.putExtra("ad_img", item.getAd_img());
			intent.putExtra("ad_down_url", item.getAd_down_url());
			intent.putExtra("down_flag", item.getDown_flag());
			intent.putExtra("down_title", item.getDown_title());
		} else if ("yaojinbi".equals(lable)) {
			intent.setClass(activity, YaojinbiActivity.class);
		} else if ("shop".equals(lable)) {
			intent.setClass(activity, ShopListActivity.class);
		} else if ("bao".equals(lable)) {
			intent.setClass(activity, BaoActivity.class);
		} else if ("bigbrands".equals(lable)) {
			intent.setClass(activity, WebBigBrandsActivity.class);
			intent.putExtras(WebBigBrandsFragment.createArguments(item.getName(), item.getUrl(), false, null));
		} else if ("recommend".equals(lable)) {
			intent.setClass(activity, RecommendActivity.class);
		} else {
			// Unknown lable: return without starting any activity, so the click does nothing.
			return;
		}
		activity.startActivity(intent);
	}

	/** 顶部广告: 打开广告的网页 **/
	public void onTopADJump(Activity activity, Fragment fragment, TopAdItem item) {
		// Top ads always open the default web page, titled with the ad's title.
		Intent intent = new Intent(activity, WebDefActivity.class);
		intent.putExtras(WebDefFragment.createArguments(item.getTitle(), item.getUrl(), false, null, null, null));
		activity.startActivity(intent);
	}
}
