/*
 * Base for the new-user fragments. Its static eventBusUtils is one instance shared by every
 * subclass, so an event that one fragment posts reaches the others registered on it.
 */
package com.tv.shidian.module.user.newsUser;

import android.os.Bundle;

import com.shidian.SDK.utils.EventBusUtils;
import com.tv.shidian.framework.BasicFragment;

public  abstract class NewsUserBasicFragment extends BasicFragment {
	
	protected static EventBusUtils eventBusUtils = new EventBusUtils();
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
}
