/*
 * Collects optional profile data after registration, then either submits it or skips it; both
 * paths post OnFragmentFinishEventBus and finish the host activity. A single JSONObject gathers
 * every value: the phone number from the arguments, the text of the two fields when they lose
 * focus, and the gender, birth or carneer chosen in a selection dialog from the three-row list.
 * The next button writes both fields again and sends the object with NewsUserApi.perfectuser. The
 * text fields stay non-focusable until tapped, so the soft keyboard only opens on an explicit
 * click and closes on the done action or a touch outside the field.
 */
package com.tv.shidian.module.user.newsUser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.shidian.SDK.utils.JSONUitls;
import com.shidian.SDK.utils.ScreenTools;
import com.shidian.SDK.utils.StringUtil;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.user.bean.UserInfo;
import com.tv.shidian.module.user.newsUser.enevtBus.OnFragmentFinishEventBus;
import com.tv.shidian.net.NewsUserApi;
import com.tv.shidian.net.ParseUtil;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.sharedata.UserDataUtils;
import com.tv.shidian.view.HeadView;

import java.util.Arrays;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTouchListener so onTouch can be attached to the help view in init.
 */
public class NewsUserPerfectDataFragment extends NewsUserBasicFragment implements OnTouchListener {
	private ListView mLvUserInFo;
	private String[] mUserInFoStrs;
	private EditText mEtNickname;
	private EditText mEtIcode;
	private UserInfoAdapter mUserInfoAdapter;
	/**
	 * Request body shared by every listener; a later put under the same key replaces the earlier
	 * value.
	 */
	private JSONObject jsonObject;
	private Button mBtnNext;
	private View v_info_help_top;
	/**
	 * Set when a list row is clicked and read when that row's dialog returns a choice, so the
	 * choice is stored under the key of the last row clicked.
	 */
	private String key;
	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_perfectdata);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.newsuser_perfectdata, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headView();
		init();
	}

	private void headView() {
		HeadView headView = getHeadView();
		headView.getTitleTextView().setText(getString(R.string.user_perfectdata_title));

		headView.getButtonRight().setVisibility(View.VISIBLE);
		headView.getButtonRight().setBackgroundResource(0);
		headView.getButtonRight().setText(getString(R.string.user_perfectdata_title_right));
		// Skips the profile: stores a login record holding only the phone number, posts type "2"
		// with the phone and password from the arguments, then closes the activity without any
		// request to the server.
		headView.getButtonRight().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = getArguments();
				String mPhoneNum = b.getString("phonenum");
				String mPassword = b.getString("pswd");
				//save data
				UserInfo userInfo = new UserInfo();
				userInfo.setPhone(mPhoneNum);
				UserDataUtils.saveLogin(getActivity(), userInfo);
				//event bus
				eventBusUtils.post(new OnFragmentFinishEventBus("2", mPhoneNum, mPassword));
				getActivity().finish();
			}
		});
	}

	private void init() {
		mEtNickname = (EditText) getActivity().findViewById(R.id.et_nickname);
		mEtIcode = (EditText) getView().findViewById(R.id.et_icode);
		v_info_help_top = getActivity().findViewById(R.id.v_info_help_top);
		// Both fields start non-focusable so the keyboard stays closed when the page appears; a
		// click on a field makes it focusable.
		nickNameUnSoftKeybord();
		etIcodeUnSoftKeybord();
		mEtNickname.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// On done, turning focusability off drops the field's focus, which runs the focus
				// listener that copies the text into jsonObject; returning false leaves the IME's
				// default handling in place.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					nickNameUnSoftKeybord();
					ScreenTools.hideSoftKeybord(getActivity());
				}
				return false;
			}
		});

		mEtNickname.setOnClickListener(onNickNameClickL);
		mEtNickname.setOnFocusChangeListener(onNickNameFocusChangeL);

		mEtIcode.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					etIcodeUnSoftKeybord();
					ScreenTools.hideSoftKeybord(getActivity());
				}
				return false;
			}
		});

		mEtIcode.setOnClickListener(onEtIcodeClickL);
		mEtIcode.setOnFocusChangeListener(onEtIcodeFocusChangeL);

		v_info_help_top.setOnTouchListener(this);

		mLvUserInFo = (ListView) getActivity().findViewById(R.id.lv_user_info);
		mUserInFoStrs = getResources().getStringArray(R.array.perfect_data_userinfo_item);
		// A null contents array leaves the adapter's value array empty, so every row shows the
		// unknown text until a choice is made.
		mUserInfoAdapter = new UserInfoAdapter(getActivity(), mUserInFoStrs, null);
		mLvUserInFo.setAdapter(mUserInfoAdapter);
		mLvUserInFo.setOnItemClickListener(mLvUserInFoOnItemClickL);

		jsonObject = new JSONObject();
		try {
			jsonObject.put("phonenum", getArguments().getString("phonenum"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		mBtnNext = (Button) getView().findViewById(R.id.btn_next);

		mBtnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// text typed without leaving the field is taken here too
				try {
					jsonObject.put("nickname", mEtNickname.getText().toString());
					jsonObject.put("icode", mEtIcode.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sends the whole jsonObject, so list choices made earlier go with it, and rows
				// never chosen have no key at all.
				NewsUserApi.getInstance(getActivity()).perfectuser(getParentFragment(), jsonObject, new TVHttpResponseHandler() {

					@Override
					public void onStart() {
						showLoadding(R.string.user_info_update_name_loadding, false, false, null);
					}

					public void onFinish() {
						dismissLoaddingDelayed(200);
					};

					@Override
					public void onSuccessDecrypt(int statusCode, Header[] headers, String content) {
						// Error code 1 means success: the saved values are read back from
						// jsonObject with an empty string for any row never chosen, then type "1"
						// is posted and the activity closed.
						if (ParseUtil.parseErrCode(content) == 1) {
							Bundle b = getArguments();
							String mPhoneNum = b.getString("phonenum");
							String mPassword = b.getString("pswd");
							// save data
							UserDataUtils userDataUtils = new UserDataUtils(getActivity());
							userDataUtils.saveNickName(JSONUitls.getString(jsonObject, "nickname", ""));
							userDataUtils.saveGender(JSONUitls.getString(jsonObject, "gender", ""));
							userDataUtils.saveBirth(JSONUitls.getString(jsonObject, "birth", ""));
							userDataUtils.saveUcarneer(JSONUitls.getString(jsonObject, "carneer", ""));
							//event bus
							eventBusUtils.post(new OnFragmentFinishEventBus("1", mPhoneNum, mPassword));
							getActivity().finish();
						} else {
							// Any other code goes to onFailure, with the server's message as the
							// throwable text.
							String err_msg = ParseUtil.parseErrMsg(content, "");
							onFailure(statusCode, headers, content, new Throwable(err_msg));
						}
					}

					@Override
					public void onFailureDecrypt(int statusCode, Header[] headers, String content, Throwable error) {
						// The toast joins a fixed failure text with the error message.
						showToast(StringUtil.addErrMsg(StringUtil.getStringByID(getActivity(), R.string.user_getpasw_commit_err), error.getMessage()));
					}

				});
			}
		});


	}

	/**
	 * nick name unsofi keybord
	 */
	private void nickNameUnSoftKeybord() {
		// Clearing focusability on the focused field drops its focus, so the focus listener saves
		// the text; requestFocus then cannot give focus back, because the view can no longer take
		// it.
		mEtNickname.setFocusable(false);
		mEtNickname.setFocusableInTouchMode(false);
		mEtNickname.requestFocus();
	}

	/**
	 * nick name sofi keybord
	 */
	private void nickNameSoftKeybord() {
		// Reverse of the method above: the field can take focus again, and requestFocus gives it
		// focus so the keyboard opened by the click goes to this field.
		mEtNickname.setFocusable(true);
		mEtNickname.setFocusableInTouchMode(true);
		mEtNickname.requestFocus();
	}

	/**
	 * et icode unsofi keybord
	 */
	private void etIcodeUnSoftKeybord() {
		mEtIcode.setFocusable(false);
		mEtIcode.setFocusableInTouchMode(false);
		mEtIcode.requestFocus();
	}

	/**
	 * et icode sofi keybord
	 */
	private void etIcodeSoftKeybord() {
		mEtIcode.setFocusable(true);
		mEtIcode.setFocusableInTouchMode(true);
		mEtIcode.requestFocus();
	}

	/**
	 * Rows map 0 to gender, 1 to birth and 2 to carneer, each with its own option array; any other
	 * row, or an empty array, opens no dialog.
	 */
	AdapterView.OnItemClickListener mLvUserInFoOnItemClickL = new OnItemClickListener() {

		@Override
		public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
			String[] strs = null;
			if (position == 0) {
				strs = getResources().getStringArray(R.array.user_info_d_update_sex_items);
				key = "gender";
			}
			if (position == 1) {
				strs = getResources().getStringArray(R.array.user_info_d_update_age_items);
				key = "birth";
			}

			if (position == 2) {
				strs = getResources().getStringArray(R.array.user_info_d_update_edu_items);
				key = "carneer";
			}

			if (strs == null || strs.length == 0) {
				return;
			}

			// show select dialog
			SelectDialog selectDialog = new SelectDialog(strs, new SelectDialog.onItemClickCallback() {
				@Override
				public void onItemClick(String selectStr) {
					// Updates the row on screen through the "textview" tag set in getView.
					TextView textView = (TextView) parent.getChildAt(position).findViewWithTag("textview");
					textView.setText(selectStr);
					// kept in the adapter, so a new layout of the list shows it again
					if (mUserInfoAdapter.mUserinfocontext.length == 0) {
						mUserInfoAdapter.mUserinfocontext = new String[mUserInFoStrs.length];
						Arrays.fill(mUserInfoAdapter.mUserinfocontext, getString(R.string.user_perfectdata_unknown));
					}
					mUserInfoAdapter.mUserinfocontext[position] = selectStr;
					
					try {
						// Uses the shared key field, so the value lands under the key of the row
						// that opened this dialog.
						jsonObject.put(key, selectStr);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

			selectDialog.show(getChildFragmentManager(), true, true, "newsUserPerfect");
		}
	};

	View.OnClickListener onEtIcodeClickL = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Makes the field focusable before opening the keyboard, so the keyboard has a focused
			// target.
			etIcodeSoftKeybord();
			ScreenTools.showSoftKeybord(getActivity(), v);

		}
	};

	View.OnClickListener onNickNameClickL = new OnClickListener() {

		@Override
		public void onClick(View v) {
			nickNameSoftKeybord();
			ScreenTools.showSoftKeybord(getActivity(), v);
		}
	};

	View.OnFocusChangeListener onEtIcodeFocusChangeL = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Gaining focus opens the keyboard; losing it copies the current text into jsonObject
			// under icode.
			if (hasFocus) {
				ScreenTools.showSoftKeybord(getActivity(), v);
			} else {
				try {
					jsonObject.put("icode",mEtIcode.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	};

	View.OnFocusChangeListener onNickNameFocusChangeL = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				ScreenTools.showSoftKeybord(getActivity(), v);
			} else {
				try {
					jsonObject.put("nickname", mEtNickname.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	};

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// a touch outside the focused field hides the soft keyboard
		if (mEtNickname.hasFocus()) {
			Rect r = new Rect();
			mEtNickname.getGlobalVisibleRect(r);
			int status_bar_h = ScreenTools.getStatusBarHeight(getActivity());
			// The touch y is shifted by the status bar height before it is compared with the
			// field's global rect; for example, with a bar of 50, a field top of 300 and a height
			// of 80, a touch at y 240 gives 290, which is above 300, so the keyboard is hidden and
			// the touch consumed.
			if (event.getY() + status_bar_h < r.top || event.getY() + status_bar_h > r.top + mEtNickname.getHeight() || event.getX() < r.left || event.getX() > r.left + mEtNickname.getWidth()) {
				nickNameUnSoftKeybord();
				ScreenTools.hideSoftKeybord(getActivity());
				return true;
			}
		}

		// Checked only if the nickname branch did not consume the touch; returning false leaves
		// touches inside a field, or with no field focused, to normal handling.
		if (mEtIcode.hasFocus()) {
			Rect r = new Rect();
			mEtIcode.getGlobalVisibleRect(r);
			int status_bar_h = ScreenTools.getStatusBarHeight(getActivity());
			if (event.getY() + status_bar_h < r.top || event.getY() + status_bar_h > r.top + mEtIcode.getHeight() || event.getX() < r.left || event.getX() > r.left + mEtIcode.getWidth()) {
				etIcodeUnSoftKeybord();
				ScreenTools.hideSoftKeybord(getActivity());
				return true;
			}
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Adapter
	 */
	private class UserInfoAdapter extends BaseAdapter {
		private String[] mUserInFoStrs = new String[0];
		/**
		 * Package-visible so the item click handler can replace and fill it; it is either empty or
		 * holds one entry per label.
		 */
		String[] mUserinfocontext = new String[0];
		private Context mContext;

		public UserInfoAdapter(Context context, String[] mUserInFoStrs, String[] mUserinfocontext) {
			mContext = context;
			this.mUserInFoStrs = mUserInFoStrs;
			if (mUserinfocontext != null) {
				this.mUserinfocontext = mUserinfocontext;
			}
		}

		@Override
		public int getCount() {
			return mUserInFoStrs.length;
		}

		@Override
		public Object getItem(int position) {
			return mUserInFoStrs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_user_info_item, null);
				holder = new ViewHolder();
				holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.mTvContext = (TextView) convertView.findViewById(R.id.tv_context);
				// The tag lets the item click callback find this TextView with findViewWithTag.
				holder.mTvContext.setTag("textview");
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.mTvName.setText(mUserInFoStrs[position]);

			// An empty value array means no choice has been made yet, so the row falls back to the
			// unknown text.
			if (mUserinfocontext.length != 0) {
				holder.mTvContext.setText(mUserinfocontext[position]);
			} else {
				holder.mTvContext.setText(getString(R.string.user_perfectdata_unknown));
			}

			return convertView;
		}

		private class ViewHolder {
			private TextView mTvName;
			private TextView mTvContext;
		}
	}
}
