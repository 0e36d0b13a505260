/*
 * Defines the cache directories under external storage, and creates or deletes files in them.
 */
package com.tv.shidian.utils;

import android.os.Environment;

import java.io.File;

/**
 * 缓存目录
 */
public class CacheUtils {
	/**
	 * Computed once, when the class loads, from the external storage path at that moment.
	 */
	public static final String DIR_CACHE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tvshidian/";
	public static final String DIR_CACHE_IMAGE = DIR_CACHE + "image/";
	public static final String DIR_CACHE_VIDEO = DIR_CACHE + "video/";

	/** 创建缓存目录 **/
	public static void makeDirs() {
		// mkdirs also creates DIR_CACHE on the way; it returns false when the directory already
		// exists, and the result is ignored.
		new File(DIR_CACHE_IMAGE).mkdirs();
		new File(DIR_CACHE_VIDEO).mkdirs();
	}

	/** 删除缓存的头像 (退出登录时) **/
	public static void clearHeadCache() {
		String[] names = { "user_photo.png", "userpic_bg.png", "user_photo_main.png" };
		for (String name : names) {
			new File(DIR_CACHE_IMAGE, name).delete();
		}
	}
}
