/*
 * Shows the phone number being verified, checks a four-character code with the server and, on
 * success, opens NewsUserForGetPswdActivity with the phone number, the code and the type from the
 * arguments. A 60-second TimeCount starts as soon as the view is set up and again after each
 * successful resend, and keeps the resend button locked while it runs. The fragment stays
 * registered on the event bus from init until onDestroy, and finishes its activity when an
 * OnFragmentFinishEventBus arrives.
 */
package com.tv.shidian.module.user.newsUser;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.shidian.SDK.utils.SDLog;
import com.shidian.SDK.utils.StringUtil;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.user.newsUser.enevtBus.OnFragmentFinishEventBus;
import com.tv.shidian.net.NewsUserApi;
import com.tv.shidian.net.ParseUtil;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.sharedata.ShareData;
import com.tv.shidian.utils.Utils;

import org.apache.http.Header;

public class NewsUserPhoneNumVerifyFragment extends NewsUserBasicFragment {
	private TextView tvShowPhoneNum;
	private EditText etVerifycode;
	private Button btnSendmsg;
	private Button btnNext;
	/**
	 * Countdown length in milliseconds: 60 * 1000 = 60000, counted down in ticks of 1000.
	 */
	private static int MAX_TIME = 60 * 1000;
	private TimeCount timeCount;

	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_user_verify);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_phonenum_verify, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		// Paired with the unregister in onDestroy; registration lets onEventMainThread receive
		// finish events.
		eventBusUtils.registerMyEventBus(this);
		final String mPhoneNum = getArguments().getString("phoneNum");
		final int mType = getArguments().getInt("type");
		final ShareData shareData = new ShareData(getActivity());
		getHeadView().getTitleTextView().setText(getString(R.string.user_verify_num));

		getHeadView().getButtonLeft().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going back keeps the phone number in ShareData before the activity closes.
				shareData.savePhoneNum(mPhoneNum);
				getActivity().finish();
			}
		});
		tvShowPhoneNum = (TextView) getView().findViewById(R.id.tv_showphonenum);

		tvShowPhoneNum.setText(mPhoneNum);

		etVerifycode = (EditText) getView().findViewById(R.id.et_verifycode);
		btnSendmsg = (Button) getView().findViewById(R.id.btn_sendmsg);
		btnNext = (Button) getView().findViewById(R.id.btn_next);

		// Started without any request, so the resend button is locked for the first 60 seconds on
		// this screen.
		timeCount = new TimeCount(MAX_TIME, 1000);
		timeCount.start();

		btnSendmsg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getVerifyCode(mPhoneNum, mType);
			}
		});

		btnNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String mVerifycode = etVerifycode.getText().toString();
				// Only a non-empty code of exactly 4 characters reaches the server; for example,
				// "123" or "12345" shows the code error toast instead.
				if (!StringUtil.isEmpty(mVerifycode) && mVerifycode.length() == 4) {
					checkVerifycode(mPhoneNum, mVerifycode);
				} else {
					showToast(R.string.user_info_register_err_code);
				}
			}
		});
	}

	private void checkVerifycode(final String phoneNum, final String mVerifycode) {
		SDLog.e("info", "checkVerifycode:" + getArguments().getInt("type"));
		NewsUserApi.getInstance(getActivity()).checkVerifyCode(this, phoneNum, mVerifycode,getArguments().getInt("type") , new TVHttpResponseHandler() {
			@Override
			public void onStart() {
				showLoadding(R.string.user_info_update_name_loadding, false, false, null);
			}

			public void onFinish() {
				dismissLoaddingDelayed(200);
			};

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String content) {
				// Error code 1 means the code was accepted; the type argument is passed on
				// unchanged.
				if (ParseUtil.parseErrCode(content) == 1) {

					Intent intent = new Intent(getActivity(), NewsUserForGetPswdActivity.class);
					intent.putExtra("phoneNum", phoneNum);
					intent.putExtra("verifyCode", mVerifycode);
					intent.putExtra("type", getArguments().getInt("type"));
					startActivity(intent);
				} else {
					String err_msg = ParseUtil.parseErrMsg(content, "");
					onFailure(statusCode, headers, content, new Throwable(err_msg));
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String content, Throwable error) {
				showToast(StringUtil.addErrMsg(StringUtil.getStringByID(getActivity(), R.string.user_info_register_err_checkcode), error.getMessage()));
			}

		});
	}

	/**
	 * getVerifyCode
	 * */
	private void getVerifyCode(String phone, final int mType) {

		// An empty or invalid phone number gets the same toast and sends no request.
		if (StringUtil.isEmpty(phone)) {// check empty
			showToast(R.string.user_info_register_err_phone);
			return;
		}

		if (!Utils.isPhoneNumber(phone)) {// check phone num
			showToast(R.string.user_info_register_err_phone);
			return;
		}

		NewsUserApi.getInstance(getActivity()).getCode(this, phone, mType , new TVHttpResponseHandler() {

			@Override
			public void onStart() {
				showLoadding(R.string.user_info_register_getcode_loadding, false, false, null);
			}

			@Override
			public void onFinish() {
				dismissLoaddingDelayed(200);
			}

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String content) {
				if (ParseUtil.parseErrCode(content) == 1) {
					// Each successful send starts the countdown again, locking the resend button
					// for a further period.
					timeCount.start();
				} else {
					String err_msg = ParseUtil.parseErrMsg(content, "");
					onFailure(statusCode, headers, content, new Throwable(err_msg));
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String content, Throwable error) {
				showToast(StringUtil.addErrMsg(StringUtil.getStringByID(getActivity(), R.string.user_info_register_getcode_fail), error.getMessage()));
			}
		});
	}

	public void onEventMainThread(OnFragmentFinishEventBus event) {
		// Finishes this activity when the profile fragment posts its finish event.
		getActivity().finish();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks from touching the button after the fragment is destroyed.
		timeCount.cancel();
		eventBusUtils.unRegisterMyEventBus(this);
	}

	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the button's normal colour and label are restored and it
			// becomes clickable again.
			btnSendmsg.setTextColor(0xff1e1e1e);
			btnSendmsg.setText(getString(R.string.user_getverify));
			btnSendmsg.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btnSendmsg.setClickable(false);
			btnSendmsg.setTextColor(0xffb6b6b6);
			btnSendmsg.setBackgroundResource(0);
			// Integer division shows whole seconds; for example, 45300 ms gives 45, followed by
			// the retransmit text.
			btnSendmsg.setText(millisUntilFinished / 1000 + getString(R.string.user_verify_retransmit));
		}
	}

}
