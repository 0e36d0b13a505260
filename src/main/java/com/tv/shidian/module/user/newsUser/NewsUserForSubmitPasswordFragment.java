/*
 * Abstract base for a password-entry screen: onActivityCreated reads "phoneNum" and "verifyCode"
 * from the arguments, shows the number, and leaves the password field, next button, number and
 * code in protected fields for subclasses to act on.
 */
package com.tv.shidian.module.user.newsUser;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.shidian.SDK.utils.SDLog;
import com.tv.shidian.R;

public abstract class NewsUserForSubmitPasswordFragment extends NewsUserBasicFragment {

	private TextView tv_phonenum;
	protected EditText et_password;
	protected Button btn_next;
	protected String mPhoneNum;
	protected String mVerifyCode;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}
	
	
	private void init() {
		// Both keys are read without checks; a missing one leaves the field null.
		mPhoneNum = getArguments().getString("phoneNum") ;
		mVerifyCode = getArguments().getString("verifyCode");
		SDLog.i("info" , "mPhoneNum:" + mPhoneNum);
		// 设置ID
		tv_phonenum = (TextView) getActivity().findViewById(R.id.tv_phonenum);
		et_password = (EditText) getActivity().findViewById(R.id.et_password);
		btn_next = (Button) getActivity().findViewById(R.id.btn_next);

		tv_phonenum.setText(mPhoneNum);
	}
	
	
}
