package com.shidian.SDK.imageloader.core.assist;

/**
 * Stand-in for the maker's SDK SimpleImageLoadingListener: Universal Image Loader's
 * SimpleImageLoadingListener (empty onLoadingStarted/Failed/Complete/Cancelled), so it can be
 * handed to UIL wherever an ImageLoadingListener is taken.
 */
public class SimpleImageLoadingListener extends
		com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener {
}
