/*
 * Supplies a NoticeMsgFragment through createFragment, so the base activity shows the notice list.
 */
package com.tv.shidian.module.user.noticemessage;

import com.tv.shidian.framework.BasicActivity;
import com.tv.shidian.framework.BasicFragment;

public class NoticeMeassageActivity extends BasicActivity {

	@Override
	protected BasicFragment createFragment() {
		return new NoticeMsgFragment();
	}
}
