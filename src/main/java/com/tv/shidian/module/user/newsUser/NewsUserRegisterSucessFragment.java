/*
 * Shows the registration-success screen and passes the new account's phone number and password
 * onward. On activity creation it registers with the event bus and wires two buttons, both reading
 * the "phonenum" and "pswd" fragment arguments. The header button posts an
 * OnFragmentFinishEventBus carrying "1" and those values, then finishes the activity. The body
 * button opens NewsUserPerfectDataActivity with the same two extras. An OnFragmentFinishEventBus
 * delivered while registered finishes the hosting activity, and onDestroy releases the
 * registration.
 */
package com.tv.shidian.module.user.newsUser;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.user.newsUser.enevtBus.OnFragmentFinishEventBus;

/**
 * 注册成功页面
 */
public class NewsUserRegisterSucessFragment extends NewsUserBasicFragment{

	/**按钮 完善资料*/
	private Button mBtnPerfectdata;
	
	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_loginSucess);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.newsuser_registersucess, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headView();
		init();
	}
	
	private void headView(){
		// Registered here, before any click can post, and paired with the unregister in onDestroy
		// so the bus holds no reference after the fragment is gone.
		eventBusUtils.registerMyEventBus(this);
		Button buttonRight = getHeadView().getButtonRight();
		getHeadView().getTitleTextView().setText(getString(R.string.user_title_registersucess));
		buttonRight.setVisibility(View.VISIBLE);
		// Resource 0 clears the background, so the right button shows only its text label.
		buttonRight.setBackgroundResource(0);
		buttonRight.setText(getString(R.string.user_perfectdata_title_right));
		buttonRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getArguments() must be non-null with both keys set by the caller, or this click
				// throws before anything is posted.
				Bundle b = getArguments();
				String mPhoneNum = b.getString("phonenum");
				String mPassword = b.getString("pswd");
				eventBusUtils.post(new OnFragmentFinishEventBus("1" ,mPhoneNum,mPassword));
				getActivity().finish();
			}
		});
	}
	
	private void init(){
		mBtnPerfectdata = (Button)getView().findViewById(R.id.btn_perfectdata);
		mBtnPerfectdata.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(),NewsUserPerfectDataActivity.class);
				
				//添加手机号和密码传递过去
				Bundle b = getArguments();
				String mPhoneNum = b.getString("phonenum");
				String mPassword = b.getString("pswd");
				i.putExtra("phonenum", mPhoneNum);
				i.putExtra("pswd", mPassword);
				
				startActivity(i);
			}
		});
	}
	
	/**
	 * Called through the event bus for each OnFragmentFinishEventBus while this fragment is
	 * registered, so a finish signal from another screen also closes this one.
	 */
	public void onEventMainThread(OnFragmentFinishEventBus event) {
		getActivity().finish();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		eventBusUtils.unRegisterMyEventBus(this);	//注销evenbus
	}

}
