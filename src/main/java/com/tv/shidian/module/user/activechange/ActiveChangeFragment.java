/*
 * Lists the user's activity redemption records. It gives UserListFragment the title, row layout,
 * element type and the UserApi request, and binds each record into an ActiveChange_ViewItem row.
 */
package com.tv.shidian.module.user.activechange;

import android.view.View;

import com.shidian.SDK.gson.reflect.TypeToken;
import com.tv.shidian.R;
import com.tv.shidian.module.user.UserListFragment;
import com.tv.shidian.module.user.activechange.bean.ActiveChangeItem;
import com.tv.shidian.module.user.activechange.view.ActiveChange_ViewItem;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.net.UserApi;

import java.util.List;

/**
 * 活动兑换记录
 */
public class ActiveChangeFragment extends UserListFragment<ActiveChangeItem> {

	@Override
	protected int getTitleRes() {
		return R.string.user_main_actives_changed;
	}

	@Override
	protected int getItemLayout() {
		return R.layout.active_change_item;
	}

	@Override
	protected TypeToken<List<ActiveChangeItem>> getListType() {
		// The anonymous subclass keeps the generic element type at runtime, so Gson builds
		// ActiveChangeItem objects.
		return new TypeToken<List<ActiveChangeItem>>() {
		};
	}

	@Override
	protected void load(TVHttpResponseHandler handler) {
		UserApi.getInstance(getActivity()).getActiveChange(this, handler);
	}

	@Override
	protected void initItem(View item) {
		((ActiveChange_ViewItem) item).init();
	}

	/**
	 * The row layout's root must be an ActiveChange_ViewItem; the record's isduihuan flag is
	 * passed separately.
	 */
	@Override
	protected void bindItem(View item, ActiveChangeItem data) {
		((ActiveChange_ViewItem) item).updataView(data, data.getIsduihuan());
	}
}
