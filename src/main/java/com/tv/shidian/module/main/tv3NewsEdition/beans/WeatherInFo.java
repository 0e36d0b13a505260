/*
 * Read-only weather data: status, minimum and maximum temperature as strings, and an image.
 * RecommendActivity fills it from the event's JSON through GsonUtil.
 */
package com.tv.shidian.module.main.tv3NewsEdition.beans;

/**
 * 天气
 */
public class WeatherInFo {
	private String status;
	private String min_temperature;
	private String max_temperature;
	private String img;

	public String getStatus() {
		return status;
	}

	public String getMin_temperature() {
		return min_temperature;
	}

	public String getMax_temperature() {
		return max_temperature;
	}

	public String getImg() {
		return img;
	}
}
