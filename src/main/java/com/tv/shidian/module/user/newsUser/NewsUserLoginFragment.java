/*
 * Runs the phone-and-password login screen on top of NewsUserBasicFragment. onActivityCreated
 * finds the views, wires the header back button and the three buttons, then registers for events.
 * The login button checks the input and calls doLogin, which sends the credentials through
 * UserApi; when the error code is 1 it stores the parsed UserInfo and finishes the hosting
 * activity. Register and forgot-password both open the phone-input activity and differ only in the
 * title extra. Results from that flow come back as OnFragmentFinishEventBus events: type "2" logs
 * in with the phone and password the event carries, and any other type closes the activity.
 */
package com.tv.shidian.module.user.newsUser;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.shidian.SDK.utils.GsonUtil;
import com.shidian.SDK.utils.SDLog;
import com.shidian.SDK.utils.ScreenTools;
import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.tv.shidian.R;
import com.tv.shidian.eventbus.OnBackPressedEvent;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.user.bean.UserInfo;
import com.tv.shidian.module.user.newsUser.enevtBus.OnFragmentFinishEventBus;
import com.tv.shidian.net.ParseUtil;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.net.UserApi;
import com.tv.shidian.sharedata.UserDataUtils;
import com.tv.shidian.utils.Utils;

import org.apache.http.Header;

public class NewsUserLoginFragment extends NewsUserBasicFragment{

	// 名字输入框
	private EditText et_name;

	// 密码输入框
	private EditText et_pswd;

	// 登录按钮
	private Button btn_enter;

	// 忘记密码按钮
	private Button btn_forget_pswd;

	// 注册按钮
	private Button btn_register;

	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_user_login);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	/** 监听返回按钮 **/
	public void onEventMainThread(OnBackPressedEvent event) {
		// Back, whether it comes from the event bus or the header button, closes the whole hosting
		// activity rather than popping this fragment.
		getActivity().finish();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run first, because the listener setup methods that follow use the button
		// fields it assigns.
		init();
		headView();
		onRegisterListener();
		onLoginEnterListener();
		onForgetPswdListener();
		// This is a second registration; init already registered through eventBusUtils. onStop
		// undoes this one and onDestroy undoes the eventBusUtils one.
		registerEventBus();
	}

	/** 初始化 **/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.news_user_login_page, null);
	}

	/******* 初始化 *******/
	private void init() {
		eventBusUtils.registerMyEventBus(this);
		et_name = (EditText) getView().findViewById(R.id.user_login_page_et_name);
		et_pswd = (EditText) getView().findViewById(R.id.user_login_page_et_pswd);
		btn_enter = (Button) getView().findViewById(R.id.user_login_page_enter);
		btn_forget_pswd = (Button) getView().findViewById(R.id.user_login_page_forget_pswd);
		btn_register = (Button) getView().findViewById(R.id.user_login_page_register);
	}

	/******* 设置头部返回按钮 *******/
	private void headView() {
		getHeadView().getTitleTextView().setText(R.string.user_login_title);
		getHeadView().getButtonLeft().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the soft keyboard, then reuses the back-event handler so both back paths
				// close the activity the same way.
				ScreenTools.hideSoftKeybord(getActivity());
				onEventMainThread(new OnBackPressedEvent());
			}
		});
	}

	/******* 注册 - 按钮响应事件 *******/
	private void onRegisterListener() {
		btn_register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onRegisterListener(v);
			}
		});
	}

	/******* 注册 - 按钮响应事件 *******/
	private void onRegisterListener(View btn) {
		Intent intent = new Intent(getActivity(), NewsUserForInputPhoneActivity.class);
		// The title extra is the only difference from the forgot-password path, which opens the
		// same activity.
		intent.putExtra("title", getString(R.string.user_login_register));
		startActivity(intent);
	}

	/******* 登陆按钮响应事件 *******/
	private void onLoginEnterListener() {
		btn_enter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onLoginEnterListener(v);
			}
		});
	}

	/******* 登陆按钮响应事件 *******/
	private void onLoginEnterListener(View btn) {

		String name = et_name.getText().toString().trim();
		// Both values are trimmed, so a password made only of spaces becomes empty and is rejected
		// below.
		String pswd = et_pswd.getText().toString().trim();

		// The phone is checked before the password, so an invalid phone shows the phone error even
		// when the password is also empty.
		if (Utils.isPhoneNumber(name)) {
			if (pswd.length() > 0)
				// 登陆
				doLogin(name, pswd);
			else showToast(R.string.user_login_err_pswd);
		}
		else showToast(R.string.user_login_err_phone);
	}

	/************ 忘记密码 - 按钮响应事件 ****************/
	private void onForgetPswdListener() {
		btn_forget_pswd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onForgetPswdListener(v);
			}
		});
	}

	void onForgetPswdListener(View v) {
		Intent intent = new Intent(getActivity(), NewsUserForInputPhoneActivity.class);
		intent.putExtra("title", getString(R.string.user_login_forget_pswd));
		startActivity(intent);
	}

	/*************** 登陆 **************/
	private void doLogin(String name, String pswd) {
		// The loading dialog opened in onStart is dismissed 200 ms after onFinish is called.
		UserApi.getInstance(getActivity()).doLogin(this, name, pswd, new TVHttpResponseHandler() {

					@Override
					public void onStart() {
						showLoadding(R.string.user_login_loging, false, false, null);
					}

					@Override
					public void onFinish() {
						dismissLoaddingDelayed(200);
					}

					@Override
					public void onSuccessDecrypt(int statusCode, Header[] headers, String content) {
						try {
							// An error code of 1 means success; the whole response body is then
							// deserialized as a UserInfo and saved with saveLogin before the
							// activity finishes.
							if (ParseUtil.parseErrCode(content) == 1) {
								// 登陆成功后，保存到用户信息
								UserInfo user = GsonUtil.fromJson(content, UserInfo.class);
								UserDataUtils.saveLogin(getActivity(), user);
								showToast(R.string.user_login_success);
								getActivity().finish();
							}
							else {
								// Any other code becomes a Throwable carrying the server message,
								// or an empty message if none parses, and is handed to the
								// handler's onFailure.
								String err_msg = ParseUtil.parseErrMsg(content,
										"");
								onFailure(statusCode, headers, content, new Throwable(err_msg));
							}
						} catch (SDException e) {
							e.printStackTrace();
							String err_msg = e.getMessage();
							onFailure(statusCode, headers, content, new Throwable(err_msg));
						}
					}

					@Override
					public void onFailureDecrypt(int statusCode, Header[] headers, String content, Throwable throwable) {
						// The toast joins the generic login-error string with the throwable's
						// message.
						showToast(StringUtil.addErrMsg(StringUtil.getStringByID(getActivity(), R.string.user_login_err),
								throwable.getMessage()));
					}
				});
	}

	/****** 监听fragment相互之间传递的数据[在新的注册流程中使用] ******/
	/**
	 * OnFragmentFinishEventBus 中的 type 分类 = 1 -> 注册中输入的信息 = 2 -> 设置密码中输入的信息
	 **/
	public void onEventMainThread(OnFragmentFinishEventBus event) {
		SDLog.e("info", "type:" + event.getType());
		// Type "2" carries the phone and password entered in the password-setting step, so the
		// user is logged in directly; type "1" or any other value just closes the activity.
		if (event.getType().equals("2")) {
			doLogin(event.getPhoneNum(), event.getPswd());
		}
		else
		{
			// 需要关闭整个Activity
			getActivity().finish();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Pairs with the registerEventBus call at the end of onActivityCreated.
		unRegisterEventBus();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		eventBusUtils.unRegisterMyEventBus(this);
	}
}
