/*
 * Final step of both the password reset and registration flows. The user enters a six-character
 * password, and the type argument chooses whether it is sent as a reset (2) or as a new
 * registration (1), together with the inherited phone number and verification code. The fragment
 * registers on the shared static bus in init and unregisters in onDestroy. A successful reset
 * posts OnFragmentFinishEventBus and closes the activity. A successful registration saves the
 * login and opens the success screen.
 */
package com.tv.shidian.module.user.newsUser;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.shidian.SDK.utils.SDLog;
import com.shidian.SDK.utils.StringUtil;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.user.bean.UserInfo;
import com.tv.shidian.module.user.newsUser.enevtBus.OnFragmentFinishEventBus;
import com.tv.shidian.net.NewsUserApi;
import com.tv.shidian.net.ParseUtil;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.net.exception.TVException;
import com.tv.shidian.sharedata.UserDataUtils;

import org.apache.http.Header;

public class NewsUserForGetPswdFragment extends NewsUserForSubmitPasswordFragment {
	
	@Override
	protected String getUmengName() {
		return getString(R.string.user_login_forget_pswd);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.newsuser_get_password,null);
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();

	}
	
	private void init() {

		eventBusUtils.registerMyEventBus(this);
		
		// Whoever creates this fragment must set its arguments. A missing "type" key reads as 0,
		// which leaves the title empty and makes the button validate the password but send
		// nothing.
		final int type = getArguments().getInt("type");
		String title = "";
		if(type==2){
			title=getString(R.string.user_login_modify_pswd);
			btn_next.setText(getString(R.string.user_getpasw_commit_longing));
			
		}
		if(type==1){
			title=getString(R.string.user_login_input_pswd);
			btn_next.setText(getString(R.string.user_getpasw_commit_register));
		}
		getHeadView().getTitleTextView().setText(title);
		
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String pswd = et_password.getText().toString();
				// The checks run in order, emptiness first and then length: "12345" fails with the
				// length message, while "123456" is sent.
				if (StringUtil.isEmpty(pswd)) {
					showToast(getString(R.string.user_info_register_err_pswd_not_null));
				}else 
					if(pswd.length()!=6){
						showToast(getString(R.string.user_info_register_err_pswd_lengs_issix));
					}else {
						if(type==2){
							forgetPswd(mPhoneNum, pswd,mVerifyCode);//修改密码
						}
						if(type==1){
							UserDataUtils ud = new UserDataUtils(getActivity());
							// The current coin count is sent as the money string, e.g. 30 coins
							// becomes "30".
							register(mPhoneNum, pswd,ud.getCoin()+"", mVerifyCode, type);//注册
						}
						
					}
				
			}
		});
	}

	private void forgetPswd(final String phoneNum,final String password,String code) {
		NewsUserApi.getInstance(getActivity()).forgetPswd(this,phoneNum,password,code, new TVHttpResponseHandler() {
			
			@Override
			public void onStart() {
				showLoadding(R.string.user_info_forget_pswd_loadding,false,false , null);
			}
			@Override
			public void onFinish() {
				dismissLoaddingDelayed(200);
			}
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers,
					String content) {
				
					int rc = ParseUtil.parseErrCode(content);
			        // Only an error code of 1 counts as success. Any other code goes to onFailure
			        // with the server's message, or an empty one, and that message ends up in the
			        // failure toast.
			        if(rc == 1) {
			        	showToast(R.string.user_info_forget_pswd_success);
			        	SDLog.e("info", "type:2");
			        	// The event carries the phone number and new password to the other
			        	// fragments registered on the shared bus. This fragment is registered as
			        	// well, so it receives the event too.
			        	eventBusUtils.post(new OnFragmentFinishEventBus("2",phoneNum,password));
			        	getActivity().finish();
			        } else {
			        	String err_msg = ParseUtil.parseErrMsg(content,"");
			        	onFailure(statusCode, headers, content, new Throwable(err_msg));//错误
			        }
					
				
			}
			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers,
					String content, Throwable throwable) {
				
				showToast(StringUtil.addErrMsg(StringUtil.getStringByID(getActivity(), R.string.user_info_forget_pswd_fail), throwable.getMessage()));
				
			}
			
		});
	}

	private void register(final String phoneNum,final String password,final String money,String vcode,final int type) {
		NewsUserApi.getInstance(getActivity()).register(this,phoneNum,password,money,vcode,type, new TVHttpResponseHandler() {
			
			@Override
			public void onStart() {
				showLoadding(R.string.user_info_register_loadding,false,false , null);
			}
			@Override
			public void onFinish() {
				dismissLoaddingDelayed(200);
			}
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers,
					String content) {
				try {
					// parseRegister throws TVException when registration fails, and its message is
					// passed to onFailure for the error toast.
					UserInfo user_info = NewsUserApi.getInstance(getActivity()).parseRegister(content,phoneNum);
			        SDLog.e("info", "user_info------>"+user_info.toString());
			        UserDataUtils.saveLogin(getActivity(), user_info);
			        // The phone number and password are passed on to the success screen, and this
			        // activity is not finished here.
			        Intent i = new Intent(getActivity(),NewsUserRegisterSucessActivity.class);
			        i.putExtra("phonenum", phoneNum);
			        i.putExtra("pswd", password);
			        startActivity(i);
				} catch (TVException e) {
			        	e.printStackTrace();
			        	String err_msg = e.getMessage();
			        	onFailure(statusCode, headers, content, new Throwable(err_msg));//错误   
				}
			}
			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers,
					String content, Throwable throwable) {
				
					showToast(StringUtil.addErrMsg(StringUtil.getStringByID(getActivity(), R.string.user_info_register_err), throwable.getMessage()));
				
			}
			
		});
	}
	
	
	/**
	 * Any OnFragmentFinishEventBus posted on the shared bus while this fragment is registered
	 * closes its activity.
	 */
	public void onEventMainThread(OnFragmentFinishEventBus event){
			getActivity().finish();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The bus is static and outlives the fragment, so unregistering here stops it from holding
		// this fragment and delivering events to a destroyed one.
		eventBusUtils.unRegisterMyEventBus(this);
		
		
	}
	
}
