/*
 * BasicActivity host that supplies Menu2DialogFragment as its content fragment.
 */
package com.tv.shidian.module.main.tv2;

import com.tv.shidian.framework.BasicActivity;
import com.tv.shidian.framework.BasicFragment;

public class Menu2DialogActivity extends BasicActivity {

	@Override
	protected BasicFragment createFragment() {
		return new Menu2DialogFragment();
	}
}
