package com.shidian.SDK.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the maker's SDK ImageUtils, done with android.graphics.
 */
public class ImageUtils {

	/**
	 * Re-encodes bitmap as JPEG, lowering the quality in steps of 10 (not below 10) until it
	 * takes at most maxKB kilobytes, and returns the decoded result.
	 */
	public static Bitmap compressBitmap(Bitmap bitmap, int maxKB) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() / 1024 > maxKB && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		byte[] data = out.toByteArray();
		Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length);
		return result != null ? result : bitmap;
	}
}
