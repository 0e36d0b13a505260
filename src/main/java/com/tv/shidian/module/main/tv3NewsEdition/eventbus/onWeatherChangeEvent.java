/*
 * Event carrying weather JSON, which RecommendActivity parses into WeatherInFo for its header.
 */
package com.tv.shidian.module.main.tv3NewsEdition.eventbus;

/**
 * 天气更新了 (WeatherInFo 的 JSON)
 */
public class onWeatherChangeEvent {
	private String weather;

	public onWeatherChangeEvent(String weather) {
		this.weather = weather;
	}

	public String getWeather() {
		return weather;
	}
}
