package com.shidian.SDK.imageloader.core;

import android.graphics.Bitmap;

import com.shidian.SDK.imageloader.core.assist.ImageScaleType;

/**
 * Stand-in for the maker's SDK DisplayImageOptions, wrapping Universal Image Loader's
 * DisplayImageOptions (built through its Builder).
 */
public class DisplayImageOptions {
	private final com.nostra13.universalimageloader.core.DisplayImageOptions options;

	private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
		this.options = options;
	}

	static com.nostra13.universalimageloader.core.DisplayImageOptions unwrap(DisplayImageOptions o) {
		return o == null ? null : o.options;
	}

	public static class Builder {
		private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder =
				new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

		/** Image shown while loading (0 for none). */
		public Builder showStubImage(int resId) {
			builder.showStubImage(resId);
			return this;
		}

		/** Image shown for a null or empty URI (0 for none). */
		public Builder showImageForEmptyUri(int resId) {
			builder.showImageForEmptyUri(resId);
			return this;
		}

		/** Image shown when loading fails (0 for none). */
		public Builder showImageOnFail(int resId) {
			builder.showImageOnFail(resId);
			return this;
		}

		public Builder cacheInMemory(boolean cache) {
			builder.cacheInMemory(cache);
			return this;
		}

		public Builder cacheOnDisc(boolean cache) {
			builder.cacheOnDisc(cache);
			return this;
		}

		public Builder bitmapConfig(Bitmap.Config config) {
			builder.bitmapConfig(config);
			return this;
		}

		public Builder imageScaleType(ImageScaleType type) {
			builder.imageScaleType(type.toUil());
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(builder.build());
		}
	}
}
