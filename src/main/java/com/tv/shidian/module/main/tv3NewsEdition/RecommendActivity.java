/*
 * BasicActivity host for RecommendFragment. It sets the header title and stays subscribed to
 * EventBus from onCreate to onDestroy. When an onWeatherChangeEvent arrives on the main thread, it
 * parses the weather JSON into WeatherInFo, shows it in the header's weather view and makes that
 * view visible.
 */
package com.tv.shidian.module.main.tv3NewsEdition;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shidian.SDK.event.EventBus;
import com.shidian.SDK.utils.GsonUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicActivity;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.main.tv3NewsEdition.beans.WeatherInFo;
import com.tv.shidian.module.main.tv3NewsEdition.eventbus.onWeatherChangeEvent;
import com.tv.shidian.module.main.tv3NewsEdition.fragments.RecommendFragment;
import com.tv.shidian.view.HeadView;

public class RecommendActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.head_view_title)).setText(R.string.tabhost_recommend_title);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops events from reaching an activity that is
		// being torn down.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected BasicFragment createFragment() {
		return new RecommendFragment();
	}

	/** 天气更新了: 显示在头部 */
	public void onEventMainThread(onWeatherChangeEvent event) {
		try {
			HeadView.WeatherHead head = new HeadView(this, (ViewGroup) findViewById(R.id.head_view)).getWeatherHeadView();
			// On a parse failure the exception is only printed, and the weather view's visibility
			// is left unchanged.
			head.showWeather(GsonUtil.fromJson(event.getWeather(), WeatherInFo.class));
			head.setVisibility(View.VISIBLE);
		} catch (SDException e) {
			e.printStackTrace();
		}
	}
}
