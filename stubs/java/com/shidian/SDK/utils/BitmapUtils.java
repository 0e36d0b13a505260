package com.shidian.SDK.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the maker's SDK BitmapUtils: rounded corners, a box blur and saving to a file,
 * done with android.graphics.
 */
public class BitmapUtils {

	/**
	 * A copy of bitmap with corners of the given radius (a radius of half the side or more gives
	 * a circle), ringed by a thin border of borderColor (ARGB).
	 */
	public static Bitmap getRoundedBitmap(Bitmap bitmap, int radius, int borderColor) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		float r = Math.min(radius, Math.min(w, h) / 2f);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF rect = new RectF(0, 0, w, h);
		paint.setColor(0xff000000);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(0, 0, w, h), rect, paint);
		// border
		float border = Math.max(2, Math.min(w, h) / 40f);
		Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setStrokeWidth(border);
		stroke.setColor(borderColor);
		RectF inner = new RectF(border / 2, border / 2, w - border / 2, h - border / 2);
		float ri = Math.max(0, r - border / 2);
		canvas.drawRoundRect(inner, ri, ri, stroke);
		return out;
	}

	/**
	 * A blurred copy of bitmap: a box blur of the given radius run horizontally, then
	 * vertically. A radius below 1 gives a plain copy.
	 */
	public static Bitmap fastblur(Context context, Bitmap bitmap, int radius) {
		if (bitmap == null) {
			return null;
		}
		Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return out;
		}
		int w = out.getWidth();
		int h = out.getHeight();
		int[] pix = new int[w * h];
		out.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		boxBlur(pix, tmp, w, h, radius, true);
		boxBlur(tmp, pix, w, h, radius, false);
		out.setPixels(pix, 0, w, 0, 0, w, h);
		return out;
	}

	/** One pass of a running-sum box blur along rows (horizontal) or columns. */
	private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			int a = 0, red = 0, g = 0, b = 0;
			// window [i - r, i + r], edges clamped
			for (int k = -r; k <= r; k++) {
				int c = src[index(line, clamp(k, len), w, horizontal)];
				a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
			}
			int div = 2 * r + 1;
			for (int i = 0; i < len; i++) {
				dst[index(line, i, w, horizontal)] = ((a / div) << 24) | ((red / div) << 16)
						| ((g / div) << 8) | (b / div);
				int cOut = src[index(line, clamp(i - r, len), w, horizontal)];
				int cIn = src[index(line, clamp(i + r + 1, len), w, horizontal)];
				a += (cIn >>> 24) - (cOut >>> 24);
				red += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
				g += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
				b += (cIn & 0xff) - (cOut & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}

	private static int index(int line, int i, int w, boolean horizontal) {
		return horizontal ? line * w + i : i * w + line;
	}

	/**
	 * Writes bitmap to path (PNG when the path ends in ".png", JPEG otherwise), making the
	 * folders it needs. A null bitmap writes nothing.
	 */
	public static void saveBitMapFromPath(Bitmap bitmap, String path) throws IOException {
		if (bitmap == null) {
			return;
		}
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			if (path.toLowerCase().endsWith(".png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			out.flush();
		} finally {
			out.close();
		}
	}
}
