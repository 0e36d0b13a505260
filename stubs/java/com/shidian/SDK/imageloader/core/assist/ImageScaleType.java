package com.shidian.SDK.imageloader.core.assist;

/**
 * Stand-in for the maker's SDK ImageScaleType, naming Universal Image Loader's ImageScaleType
 * values.
 */
public enum ImageScaleType {
	/**
	 * Only IN_SAMPLE_INT is declared; Universal Image Loader's ImageScaleType has further values.
	 */
	IN_SAMPLE_INT;

	/** The Universal Image Loader value of the same name. */
	public com.nostra13.universalimageloader.core.assist.ImageScaleType toUil() {
		return com.nostra13.universalimageloader.core.assist.ImageScaleType.valueOf(name());
	}
}
