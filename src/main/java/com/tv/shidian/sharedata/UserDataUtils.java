/*
 * Stores the logged-in user's state in a private preferences file kept apart from ShareData, so
 * logging out can clear it whole. saveLogin writes all login fields in one commit and then posts
 * OnLoginEvent(true) on the SDK EventBus; loginOut clears the file and then posts
 * OnLoginEvent(false). Either way, listeners read state that is already saved. The instance
 * getters read single keys with empty or zero defaults.
 */
package com.tv.shidian.sharedata;

import android.content.Context;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.shidian.SDK.event.EventBus;
import com.shidian.SDK.imageloader.core.DisplayImageOptions;
import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.utils.StringUtil;
import com.tv.shidian.eventbus.OnLoginEvent;
import com.tv.shidian.module.user.bean.UserInfo;

/**
 * 登录用户的数据 (SharedPreferences)
 */
public class UserDataUtils {
	private static final String NAME = "user_data";
	private SharedPreferences sp;

	public UserDataUtils(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public boolean isLogin() {
		return sp.getBoolean("is_login", false);
	}

	public int getCoin() {
		return sp.getInt("coin", 0);
	}

	public void saveCoin(int coin) {
		sp.edit().putInt("coin", coin).commit();
	}

	public String getPhone() {
		return sp.getString("phone", "");
	}

	public String getNickName() {
		return sp.getString("nickname", "");
	}

	public void saveNickName(String name) {
		sp.edit().putString("nickname", name).commit();
	}

	public void saveGender(String gender) {
		sp.edit().putString("gender", gender).commit();
	}

	public void saveBirth(String birth) {
		sp.edit().putString("birth", birth).commit();
	}

	public void saveUcarneer(String carneer) {
		sp.edit().putString("carneer", carneer).commit();
	}

	/** 保存登录用户, 并通知登录状态改变 **/
	public static void saveLogin(Context context, UserInfo user) {
		// A throwaway instance only opens the file; all edits go through one editor, so they are
		// saved in a single commit.
		SharedPreferences.Editor editor = new UserDataUtils(context).sp.edit();
		editor.putBoolean("is_login", true);
		editor.putString("phone", user.getPhone());
		// A null nickname keeps the stored one. Phone and head are written even when null, and
		// putString with null removes the key.
		if (user.getNickname() != null) {
			editor.putString("nickname", user.getNickname());
		}
		// UserInfo holds coin as text. Integer.valueOf throws NumberFormatException for input such
		// as "12a" or a value above int range; that exits before commit, so nothing is saved and
		// no event is posted.
		if (StringUtil.isNotEmpty(user.getCoin())) {
			editor.putInt("coin", Integer.valueOf(user.getCoin()));
		}
		editor.putString("head", user.getHead());
		editor.commit();
		// The event is posted after commit, so a listener calling isLogin already gets true.
		EventBus.getDefault().post(new OnLoginEvent(true));
	}

	/** 退出登录 **/
	public static void loginOut(Context context) {
		// clear() drops every key in user_data, coin included, so getCoin reads 0 afterwards.
		new UserDataUtils(context).sp.edit().clear().commit();
		EventBus.getDefault().post(new OnLoginEvent(false));
	}

	/** 加载用户头像, 没有头像地址时不加载 **/
	public static void showHeadImage(Context context, DisplayImageOptions options, ImageLoadingListener listener) {
		String head = new UserDataUtils(context).sp.getString("head", "");
		// With no stored head, loadImage is not called and the listener never hears anything.
		if (StringUtil.isNotEmpty(head)) {
			ImageLoader.getInstance().loadImage(head, options, listener);
		}
	}
}
