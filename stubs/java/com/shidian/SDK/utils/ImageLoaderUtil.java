package com.shidian.SDK.utils;

import android.graphics.Bitmap;

import com.shidian.SDK.imageloader.core.DisplayImageOptions;
import com.shidian.SDK.imageloader.core.assist.ImageScaleType;

/**
 * Stand-in for the maker's SDK ImageLoaderUtil: common display options and file URIs for the
 * SDK ImageLoader (Universal Image Loader underneath).
 */
public class ImageLoaderUtil {

	/**
	 * Options caching in memory and on disc when cache is true; defaultResId (0 for none) shows
	 * while loading, for an empty URI and on failure.
	 */
	public static DisplayImageOptions getDisplayImageOptions(boolean cache, int defaultResId) {
		return new DisplayImageOptions.Builder()
				.showStubImage(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.cacheInMemory(cache)
				.cacheOnDisc(cache)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	/** "/sdcard/a.png" gives "file:///sdcard/a.png". */
	public static String convertFilePath2URI(String path) {
		return "file://" + path;
	}
}
