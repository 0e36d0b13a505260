/*
 * Shows the user-center page: avatar, phone, name, coin count and an unread-message dot, plus
 * buttons that open coin history, activity history, notices, invites and the profile screen.
 * Profile data is read from UserDataUtils on creation, on every onResume and each time the
 * fragment is shown again. getCoin refreshes the coin count and the unread count from the server.
 * Any tap while logged out opens the login activity instead. Rounded avatar bitmaps are cached to
 * a file for later loads and collected in list_bm_rel so onDestroy can recycle them.
 */
package com.tv.shidian.module.user.newsUser;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.shidian.SDK.imageloader.core.DisplayImageOptions;
import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.imageloader.core.assist.ImageScaleType;
import com.shidian.SDK.imageloader.core.assist.SimpleImageLoadingListener;
import com.shidian.SDK.utils.BitmapUtils;
import com.shidian.SDK.utils.ImageLoaderUtil;
import com.shidian.SDK.utils.JumpActivityHelper;
import com.shidian.SDK.utils.SDLog;
import com.tv.shidian.R;
import com.tv.shidian.eventbus.OnBackPressedEvent;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.invite.InviteFriendActivity;
import com.tv.shidian.module.user.activechange.ActivityChangeActivity;
import com.tv.shidian.module.user.coinchanged.CoinChangedListActivity;
import com.tv.shidian.module.user.noticemessage.NoticeMeassageActivity;
import com.tv.shidian.net.HomeApi;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.sharedata.UserDataUtils;
import com.tv.shidian.utils.CacheUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsUserMainFragment extends BasicFragment implements OnClickListener {

	private Button change_golds; // 金币兑换历史记录
	private Button change_actives; // 活动兑换历史
	private Button notices_msg; // 信息提醒
	private Button find_friend; // 邀请好友
	private Button logout; // 退出
	private ImageButton user_pic; // 用户头像
	private TextView tv_name; // 用户名
	private TextView tv_phone; // 手机号
	private TextView tv_gold; // 金币数
	private View v_has_msg; // 是否有未读消息

	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_usercenter);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	/** 监听返回按钮 **/
	public void onEventMainThread(OnBackPressedEvent event) {
		getActivity().finish();
	}

	/**
	 * Options for the network avatar: cached in memory and on disk, decoded as ARGB_8888 and
	 * downsampled by an integer factor.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	private ArrayList<Bitmap> list_bm_rel = new ArrayList<Bitmap>(); // 用来保存头像Bitmap,为了在销毁时Recycle掉

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.news_user_mainpage, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		addListener();
		// Only a logged-in user has profile data to show here; onResume fills or clears the fields
		// in either case.
		if (new UserDataUtils(getActivity()).isLogin()) // 已经登陆的情况
			getUserData();
	}

	public void init() {
		// Most views are looked up through the activity rather than this fragment's view, so they
		// must be in the hosting activity's hierarchy by onActivityCreated. Only the unread dot is
		// searched in getView().
		View user_head_bg = getActivity().findViewById(R.id.user_head_bg);
		user_head_bg.setBackgroundResource(R.drawable.user_head_bg);
		user_pic = (ImageButton) getActivity().findViewById(R.id.user_pic);
		tv_gold = (TextView) getActivity().findViewById(R.id.text_gold_num);
		change_golds = (Button) getActivity().findViewById(R.id.gold_changed);
		change_actives = (Button) getActivity().findViewById(R.id.actives_changed);
		notices_msg = (Button) getActivity().findViewById(R.id.notice_msg);
		find_friend = (Button) getActivity().findViewById(R.id.tell_friend);
		logout = (Button) getActivity().findViewById(R.id.logout_btn);

		tv_name = (TextView) getActivity().findViewById(R.id.user_name);
		tv_phone = (TextView) getActivity().findViewById(R.id.user_number);

		v_has_msg = getView().findViewById(R.id.has_msg);
	}

	public void addListener() {
		change_golds.setOnClickListener(this);
		change_actives.setOnClickListener(this);
		notices_msg.setOnClickListener(this);
		find_friend.setOnClickListener(this);
		user_pic.setOnClickListener(this);
		tv_name.setOnClickListener(this);
		tv_phone.setOnClickListener(this);

		logout.setOnClickListener(this);
		// The logout button is given a listener and then hidden; onClick has no branch for its id.
		logout.setVisibility(View.GONE);// 隐藏退出按钮
	}

	@Override
	public void onClick(View v) {
		// Any tap while logged out, on any of these views, opens the login screen and stops here.
		// The name and phone views are listened to only for this redirect, since no branch below
		// matches them.
		if (!new UserDataUtils(getActivity()).isLogin()) {
			JumpActivityHelper.jump(getActivity(), NewsUserLoginActivity.class);
			return;
		}
		if (v.getId() == R.id.tell_friend) {
			JumpActivityHelper.jump(getActivity(), InviteFriendActivity.class);
		}
		if (v.getId() == R.id.notice_msg) {
			JumpActivityHelper.jump(getActivity(), NoticeMeassageActivity.class);
		}
		if (v.getId() == R.id.gold_changed) {
			JumpActivityHelper.jump(getActivity(), CoinChangedListActivity.class);
		}
		if (v.getId() == R.id.actives_changed) {
			JumpActivityHelper.jump(getActivity(), ActivityChangeActivity.class);
		}
		if (v.getId() == R.id.user_pic) {
			JumpActivityHelper.jump(getActivity(), NewsUserInfoActivity.class);
		}

	}

	public void getUserData() {
		UserDataUtils ud = new UserDataUtils(getActivity());
		// The rounded avatar is cached under this fixed name. Once the file exists, later calls
		// display it and skip the network load.
		String photofileName = CacheUtils.DIR_CACHE_IMAGE + "user_photo.png";
		File photoFile = new File(photofileName);

		if (photoFile.exists()) {
			ImageLoader.getInstance().displayImage(
					ImageLoaderUtil.convertFilePath2URI(photofileName),
					user_pic, getDisplayImageOptions(true, R.drawable.head_default_img));
		} else {
			UserDataUtils.showHeadImage(getActivity(), options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							try {
								// Rounds the loaded image, keeps it for recycling in onDestroy,
								// shows it, and writes it to the cache path so the file branch
								// above is taken next time. Any exception falls back to the
								// default head image.
								Bitmap bm = BitmapUtils.getRoundedBitmap(loadedImage, 120, 0x33FFFFFF);
								list_bm_rel.add(bm);
								user_pic.setImageBitmap(bm);
								saveBitmap(bm, CacheUtils.DIR_CACHE_IMAGE, "user_photo.png");
							} catch (Exception e) {
								user_pic.setImageResource(R.drawable.head_default_img);
							}
						}
					});
		}

		// 手机号
		String phone = ud.getPhone();
		tv_phone.setText(phone);

		// 用户名
		String name = ud.getNickName();
		// An empty nickname is replaced by the last four digits of the phone, e.g. "13800001234"
		// shows "1234"; a null nickname is set as is.
		if (name != null && name.equals("")) {
			name = phone.substring(phone.length() - 4);
		}
		tv_name.setText(name);

		tv_gold.setText(ud.getCoin() + "");
	}

	public void saveBitmap(Bitmap bm, String path, String picname) {
		File f = new File(path, picname);
		// Removes any old copy before the new one is written.
		if (f.exists()) {
			f.delete();
		}
		// try-with-resources closes the stream on success and on failure.
		try (FileOutputStream out = new FileOutputStream(f)) {
			// PNG is lossless, so compress ignores the quality value 90.
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			SDLog.i("info", "已经保存");

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			f.delete();
		}

	}

	/** 设置显示金币的文本 **/
	private void setCoinText(String text) {
		// The null check skips the update when the view has not been bound yet.
		if (tv_gold != null)
			tv_gold.setText(text);
	}

	/** 设置显示金币的文本 **/
	private void setCoinText(int res_text) {
		setCoinText(getString(res_text));
	}

	/** 更新用户信息 ***/
	private void getCoin() {
		SDLog.i("info", "get coin");
		UserDataUtils ud = new UserDataUtils(getActivity());

		if (ud.isLogin()) {
			// The server reply is read as JSON with string fields "coin" and "sysmsg".
			HomeApi.getInstance(getActivity()).getCoin(null, new TVHttpResponseHandler() {

						@Override
						public void onStart() {
							setCoinText(R.string.home_gold_loadding);
						}

						@Override
						public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
							SDLog.e("info", "responseString:" + responseString);
							try {
								JSONObject obj = new JSONObject(responseString);

								String coin = obj.getString("coin");
								// The coin is saved before sysmsg is read. A non-numeric coin
								// throws NumberFormatException, which skips the save and shows the
								// tap-to-refresh text through onFailureDecrypt.
								new UserDataUtils(getActivity())
										.saveCoin(Integer.valueOf(coin));

								String msg_num = obj.getString("sysmsg");
								int msg = 0;
								// A non-numeric sysmsg counts as zero unread messages, which hides
								// the dot without failing the whole refresh.
								try {
									msg = Integer.valueOf(msg_num);
								} catch (NumberFormatException e) {
								}

								if (msg > 0)
									v_has_msg.setVisibility(View.VISIBLE);
								else
									v_has_msg.setVisibility(View.INVISIBLE);

								setCoinText(coin);
							} catch (JSONException e) {
								e.printStackTrace();
								onFailureDecrypt(statusCode, headers,
										responseString, new Throwable(e.getMessage()));
							} catch (NumberFormatException e) {
								e.printStackTrace();
								onFailureDecrypt(statusCode, headers,
										responseString, new Throwable(e.getMessage()));
							}
						}

						@Override
						public void onFailureDecrypt(int statusCode, Header[] headers, String responseString,
								Throwable throwable) {
							setCoinText(R.string.home_gold_click_refresh);
						}
					});
		} else {
			// Logged out: only the locally stored coin count is shown.
			SDLog.i("info", "coin " + ud.getCoin());
			setCoinText(ud.getCoin() + "");
		}
	}
	/*********** 每次显示时刷新用户资料 **************/
	@Override
	public void onResume() {
		super.onResume();
		// Clearing first means a user who has logged out sees blank fields and a zero coin count
		// instead of the previous data.
		emptyDataInterface();
		if (new UserDataUtils(getActivity()).isLogin()) {

			getUserData();

			getCoin();
		} else {
			tv_gold.setText(new UserDataUtils(getActivity()).getCoin() + "");
			v_has_msg.setVisibility(View.INVISIBLE);
		}
		// Paired with unRegisterEventBus in onStop, so back events reach this fragment only while
		// it is started.
		registerEventBus();
	}
	/** 清空界面上的用户数据 **/
	private void emptyDataInterface() {
		tv_name.setText("");
		tv_phone.setText("");
		tv_gold.setText("0");
		user_pic.setImageResource(R.drawable.head_default_img);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Showing a hidden fragment does not call onResume, so profile and coins are reloaded
		// here. Unlike onResume, the fields are not cleared first.
		if (!hidden) {
			if (new UserDataUtils(getActivity()).isLogin()) {

				getUserData();

				getCoin();
			}
		}
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		unRegisterEventBus();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The image button is cleared before recycling so it never draws a recycled bitmap.
		user_pic.setImageBitmap(null);
		for (int i = 0; i < list_bm_rel.size(); i++) {
			if (list_bm_rel.get(i) != null) {
				list_bm_rel.get(i).recycle();
			}
		}
	}
}
