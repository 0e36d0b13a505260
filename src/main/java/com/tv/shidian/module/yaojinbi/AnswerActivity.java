/*
 * A plain page that supplies only the answer-game title resource.
 */
package com.tv.shidian.module.yaojinbi;

import com.tv.shidian.R;
import com.tv.shidian.framework.PlainActivity;

public class AnswerActivity extends PlainActivity {

	@Override
	protected int getTitleRes() {
		return R.string.yaojinbi_answer_title;
	}
}
