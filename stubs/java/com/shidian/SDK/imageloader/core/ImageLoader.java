package com.shidian.SDK.imageloader.core;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * Stand-in for the maker's SDK ImageLoader, handing on to Universal Image Loader's singleton
 * (com.nostra13.universalimageloader.core.ImageLoader.getInstance()). When that is not yet
 * initialised, the first display initialises it with ImageLoaderConfiguration.createDefault
 * of the view's application context.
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

	private com.nostra13.universalimageloader.core.ImageLoader uil(Context context) {
		com.nostra13.universalimageloader.core.ImageLoader uil =
				com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (!uil.isInited() && context != null) {
			uil.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return uil;
	}

	public void displayImage(String uri, ImageView imageView) {
		uil(imageView.getContext()).displayImage(uri, imageView);
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		uil(imageView.getContext()).displayImage(uri, imageView, DisplayImageOptions.unwrap(options));
	}

	/** listener: UIL's ImageLoadingListener, e.g. the SDK SimpleImageLoadingListener. */
	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
			ImageLoadingListener listener) {
		uil(imageView.getContext()).displayImage(uri, imageView, DisplayImageOptions.unwrap(options),
				listener);
	}

	/**
	 * Loads uri without a view and hands the bitmap to listener.onLoadingComplete. Needs UIL
	 * initialised (TVApplication does it) or an earlier displayImage.
	 */
	public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
		uil(null).loadImage(uri, DisplayImageOptions.unwrap(options), listener);
	}

	public void cancelDisplayTask(ImageView imageView) {
		uil(imageView.getContext()).cancelDisplayTask(imageView);
	}
}
