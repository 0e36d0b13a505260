package com.tv.shidian;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tv.shidian.utils.CacheUtils;

public class TVApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		CacheUtils.makeDirs();
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}
}
