/*
 * Report detail page: a PlainActivity that lists its extras under the report-details title.
 */
package com.tv.shidian.module.bao.ui.details;

import com.tv.shidian.R;
import com.tv.shidian.framework.PlainActivity;

public class BaoDetailsActivity extends PlainActivity {

	@Override
	protected int getTitleRes() {
		return R.string.bao_details_title;
	}
}
