package com.shidian.SDK.utils;

/**
 * Stand-in for the maker's SDK Size: a width and a height.
 */
public class Size {
	private int width;
	private int height;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
