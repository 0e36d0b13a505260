/*
 * Lists the user's notices. It gives UserListFragment the title, row layout, element type and the
 * UserApi request, and binds each notice into a Notice_Msg_ItemView row.
 */
package com.tv.shidian.module.user.noticemessage;

import android.view.View;

import com.shidian.SDK.gson.reflect.TypeToken;
import com.tv.shidian.R;
import com.tv.shidian.module.user.UserListFragment;
import com.tv.shidian.module.user.noticemessage.bean.NoticeMsgItem;
import com.tv.shidian.module.user.noticemessage.view.Notice_Msg_ItemView;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.net.UserApi;

import java.util.List;

/**
 * 消息提醒列表
 */
public class NoticeMsgFragment extends UserListFragment<NoticeMsgItem> {

	@Override
	protected int getTitleRes() {
		return R.string.user_main_notice_msg;
	}

	@Override
	protected int getItemLayout() {
		return R.layout.notice_msg_item;
	}

	@Override
	protected TypeToken<List<NoticeMsgItem>> getListType() {
		// The anonymous subclass keeps the generic element type at runtime for Gson.
		return new TypeToken<List<NoticeMsgItem>>() {
		};
	}

	@Override
	protected void load(TVHttpResponseHandler handler) {
		UserApi.getInstance(getActivity()).getNoticeMsg(this, handler);
	}

	@Override
	protected void initItem(View item) {
		((Notice_Msg_ItemView) item).init();
	}

	/**
	 * The row layout's root must be a Notice_Msg_ItemView.
	 */
	@Override
	protected void bindItem(View item, NoticeMsgItem data) {
		((Notice_Msg_ItemView) item).updataView(data);
	}
}
