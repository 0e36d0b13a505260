package com.shidian.SDK.imageloader.core;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * Stand-in for the maker's SDK ImageLoader, handing on to Universal Image Loader's singleton
 * (com.nostra13.universalimageloader.core.ImageLoader.getInstance()), which TVApplication
 * initialises.
 */
public class ImageLoader {
	private static ImageLoader instance;

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	protected ImageLoader() {
	}

	private com.nostra13.universalimageloader.core.ImageLoader uil() {
		return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	}

	public void displayImage(String uri, ImageView imageView) {
		uil().displayImage(uri, imageView);
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		uil().displayImage(uri, imageView, DisplayImageOptions.unwrap(options));
	}

	/** listener: UIL's ImageLoadingListener, e.g. the SDK SimpleImageLoadingListener. */
	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
			ImageLoadingListener listener) {
		uil().displayImage(uri, imageView, DisplayImageOptions.unwrap(options),
				listener);
	}

	/** Loads uri without a view and hands the bitmap to listener.onLoadingComplete. */
	public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
		uil().loadImage(uri, DisplayImageOptions.unwrap(options), listener);
	}

	public void cancelDisplayTask(ImageView imageView) {
		uil().cancelDisplayTask(imageView);
	}
}
