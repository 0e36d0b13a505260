/*
 * Small helpers: one checks phone number format, one writes the launcher icon as a PNG for
 * sharing, and one opens a file with whichever app handles its MIME type.
 */
package com.tv.shidian.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.tv.shidian.R;

public class Utils {

	/** 手机号: 1 开头的 11 位数字 **/
	public static boolean isPhoneNumber(String phone) {
		// Eleven digits: 1, then 3 to 9, then nine more. For example, 13812345678 matches and
		// 12812345678 does not; matches() requires the whole string to fit.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/** 分享用的图片 (应用图标), 不存在时先写到缓存目录 **/
	public static File getSharePicFile(Context context) {
		CacheUtils.makeDirs();
		File file = new File(CacheUtils.DIR_CACHE_IMAGE, "share_pic.png");
		// Written only once; later calls reuse the file even if the icon has changed. If the write
		// fails, the path is still returned and the file may not exist.
		if (!file.exists()) {
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
			try {
				FileOutputStream out = new FileOutputStream(file);
				bm.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/** 用系统程序打开文件 (apk 即安装) **/
	public static void openFile(File file, Context context) {
		String name = file.getName();
		// Takes the text after the last dot. A name with no dot gives the whole name, so "readme"
		// yields "readme".
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type = "apk".equals(ext) ? "application/vnd.android.package-archive"
				: MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a context that is not an Activity start the viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		context.startActivity(intent);
	}
}
