/*
 * Collects a phone number, checks it, and asks the server for a verification code, then opens the
 * verification screen with the number and a request type. The "title" argument decides whether the
 * user-agreement row is shown, and that visibility later picks request type 1 or 2. The agreement
 * checkbox switches the next button between clickable and not, and changes its background to
 * match. init registers the fragment on the event bus and onDestroy unregisters it; an
 * OnFragmentFinishEventBus event closes the host activity.
 */
package com.tv.shidian.module.user.newsUser;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.shidian.SDK.utils.StringUtil;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.user.newsUser.enevtBus.OnFragmentFinishEventBus;
import com.tv.shidian.module.web.WebDefActivity;
import com.tv.shidian.module.web.WebDefFragment;
import com.tv.shidian.net.ApiUtil;
import com.tv.shidian.net.NewsUserApi;
import com.tv.shidian.net.ParseUtil;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.utils.Utils;

import org.apache.http.Header;

public class NewsUserForInputPhoneFragment extends NewsUserBasicFragment {

	private EditText et_input_phonenum;
	private Button btn_next;
	private View mLlUserAgreement;
	private CheckBox mCbUserAgreement;
	private TextView mTvUserAgreement;

	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_input_phonenum);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this ;
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.newsuser_input_phonenum, null) ;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The number field is cleared on every resume, so coming back from the verification screen
		// shows an empty field.
		et_input_phonenum.setText("") ;
	}
	
	
	private void init() {
		eventBusUtils.registerMyEventBus(this);
		// Arguments must hold a "title" string; a missing bundle or key makes the equals check
		// below throw.
		String mTitle = getArguments().getString("title") ;
		mLlUserAgreement = getView().findViewById(R.id.ll_user_agreement);
		mCbUserAgreement = (CheckBox) getView().findViewById(R.id.cb_user_agreement);
		mTvUserAgreement = (TextView) getView().findViewById(R.id.tv_user_agreement);

		// Only the register title shows the agreement row; any other title hides it, which makes
		// btnNextOnClick send type 2.
		if(mTitle.equals(getString(R.string.user_login_register))){
			mLlUserAgreement.setVisibility(View.VISIBLE);
		}else {
			mLlUserAgreement.setVisibility(View.GONE);
		}

		getHeadView().getTitleTextView().setText(mTitle) ;
		// 设置ID
		et_input_phonenum = (EditText) getActivity().findViewById(R.id.et_input_phonenum);
		btn_next = (Button) getActivity().findViewById(R.id.btn_next) ;
		btn_next.setOnClickListener(btnNextOnClick) ;
		mCbUserAgreement.setOnCheckedChangeListener(userChecked);
		mTvUserAgreement.setOnClickListener(userAgreementClick);
		mTvUserAgreement.getPaint().setColor(getResources().getColor(R.color.bottom_bg_red_color));
		//加下划线并且抗锯齿
		mTvUserAgreement.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG);
		mTvUserAgreement.getPaint().setAntiAlias(true);
	}
	View.OnClickListener btnNextOnClick = new View.OnClickListener() {				
		@Override
		public void onClick(View v) {
			String phoneNum = et_input_phonenum.getText().toString() ;
			// Both checks must pass: for example, a 10-character number fails the length test and
			// only the error toast is shown.
			if(Utils.isPhoneNumber(phoneNum) && phoneNum.length() == 11) {
				// A visible agreement row means the register flow and sends type 1; a hidden row
				// sends type 2.
				if (mLlUserAgreement.getVisibility() != View.VISIBLE){
					getVerifyCode(phoneNum,2);
				} else{
					getVerifyCode(phoneNum,1);
				}
			}else {
				showToast( getString(R.string.user_login_err_phone)) ;
			}
		}
	};

	/**
	 * 查看用户协议
	 */
	View.OnClickListener userAgreementClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The agreement page URL comes from a string resource passed through ApiUtil, and
			// opens in WebDefActivity under the agreement title.
			String url = ApiUtil.throughEffectiveHostNet(getActivity(), R.string.url_news_user_protocol);
			Bundle bundle = WebDefFragment.createArguments(getActivity().getString(R.string.user_agreement),url,false, null,null,null);
			Intent intent = new Intent(getActivity(), WebDefActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	/**
	 * 打钩事件
	 */
	CompoundButton.OnCheckedChangeListener userChecked = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
			// Unchecking makes the button ignore clicks and greys its background; checking
			// restores both.
			btn_next.setClickable(isChecked);
			if (!isChecked){
				btn_next.setBackgroundResource(R.drawable.unselectable_fillet_bottom_bg);
			}else {
				btn_next.setBackgroundResource(R.drawable.selectable_fillet_bottom_bg);
			}
		}
	};

	/**
	 * The event bus calls this on the main thread; the null check skips finishing once the
	 * fragment is detached.
	 */
	public void onEventMainThread(OnFragmentFinishEventBus event) {
		if ( getActivity()!=null )
		getActivity().finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in init, so a destroyed fragment stops receiving finish
		// events.
		eventBusUtils.unRegisterMyEventBus(this);
	}
	
	private void getVerifyCode(final String phone, final int mType) {
		if(!Utils.isPhoneNumber(phone)) {
			showToast(R.string.user_info_register_err_phone) ;
			return ;
		}
		NewsUserApi.getInstance(getActivity()).getCode(this,
				phone, mType, new TVHttpResponseHandler() {
					@Override
					public void onStart() {
						// The loading dialog covers the request and is dismissed 200 ms after
						// onFinish.
						showLoadding(R.string.user_info_register_getcode_loadding, false, false, null) ;
					}

					@Override
					public void onFinish() {
						dismissLoaddingDelayed(200) ;
					}
					
					@Override
					public void onSuccessDecrypt(int statusCode, Header[] headers, String content) {
						int errCode = ParseUtil.parseErrCode(content) ;
						// An error code of 1 counts as success and opens the verification screen
						// with the "phoneNum" and "type" extras.
						if(errCode == 1) {
							Intent i = new Intent(getActivity(), NewsUserPhoneNumVerifyActivity.class);
							i.putExtra("phoneNum", phone);
							i.putExtra("type",mType);
							startActivity(i) ;
						}else {
							String err_msg = ParseUtil.parseErrMsg(content, "");
							// Other codes go to the failure path, with the server message wrapped
							// in a Throwable so the same toast shows it.
							onFailure(statusCode, headers, content, new Throwable(err_msg));
						}
					}
					@Override
					public void onFailureDecrypt(int statusCode, Header[] headers, String content, Throwable throwable) {
						showToast(StringUtil.addErrMsg(StringUtil.getStringByID(getActivity(), R.string.user_info_register_getcode_fail), throwable.getMessage()));
				}
		});
	}
}
