/*
 * Shows one shop item fetched by the pid passed in the fragment's arguments, lets the user choose
 * a quantity and exchanges that quantity for coins. onActivityCreated binds the views and reads
 * the pid, sets the header, attaches the listeners and then requests the details. The reply fills
 * item_data, which the plus and exchange buttons need before they do anything. An exchange goes
 * through a login check, a confirmation dialog showing the total cost and the balance, and a
 * balance check before doChange sends the request. The field number is the quantity shared by the
 * two count buttons, the dialog and the request.
 */
package com.tv.shidian.module.shop;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.utils.ImageLoaderUtil;
import com.shidian.SDK.utils.SDLog;
import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.widget.SdWebView;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.shop.bean.ShopChangeBean;
import com.tv.shidian.module.shop.bean.ShopDetailBean;
import com.tv.shidian.net.ShopListApi;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.sharedata.UserDataUtils;
import com.tv.shidian.view.HeadView;
import com.tv.shidian.view.LoginDialog;
import com.tv.shidian.view.TVBasicDialogFragment;

import org.apache.http.Header;
import org.json.JSONException;

public class ShopDetailFragment extends BasicFragment{
	
	TextView shop_coin;
	TextView shop_buynum;
	TextView shop_num;
	TextView shop_name;
	TextView show;
	
	Button shop_numadd;
	Button shop_numlimit;
	
	ImageView shop_pic;
	ImageView change_btn;
	
	SdWebView web;
	
	String pid;
	
	Bundle bundle;
	
	ShopDetailBean item_data;
	ShopChangeBean change_bean;
	/**
	 * Chosen quantity. The minus button keeps it at 1 or more, and the plus button caps it at the
	 * stock. It is multiplied by the unit coin price to get the cost.
	 */
	int number = 1;
	@Override
	protected String getUmengName() {
		return null;
	}
	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, and init finds its views through
		// getActivity().findViewById. That lookup only works once the view is in the activity's
		// hierarchy, which is why init is called from onActivityCreated.
		return inflater.inflate(R.layout.main_shop_info, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must come before addListener because the listeners are set on the fields init
		// assigns. getData comes last so its reply finds the views bound.
		init();
		initHeadview();
		addListener();
		getData();
	}

	private void addListener() {
		//兑换按钮点击
		change_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (item_data == null) {// 详情还没有返回
					return;
				}
				//用户是否登陆     已登陆，判断是否有足够的积分
				final UserDataUtils ud = new UserDataUtils(getActivity());
				if(ud.isLogin()){
					final TVBasicDialogFragment dia = new TVBasicDialogFragment();
					// The message holds the total cost (unit coin times number) followed by the
					// user's balance. For example, a price of 50 with number 3 shows 150.
					SpannableString str = new SpannableString(getActivity().getString(R.string.shop_tishi_title_A) 
							+  Integer.valueOf(item_data.getCoin()) * number
							+ getActivity().getString(R.string.shop_tishi_title_B) 
							+ ud.getCoin() 
							+ getActivity().getString(R.string.shop_tishi_title_C));
					dia.show(getFragmentManager(), null, str, null, getActivity().getString(R.string.shop_tishi_cancle), 
							getActivity().getString(R.string.shop_tishi_sure), "1", true, true, 
							new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dia.dismissAllowingStateLoss();
							
						}
					}, new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dia.dismissAllowingStateLoss();
							// The balance is checked only when the user confirms. With a balance
							// of 120 against a cost of 150, only the toast appears and no request
							// is sent.
							if(ud.getCoin() >= Integer.valueOf(item_data.getCoin()) * number){
								doChange();
							}else{
								showToast("余额不足");
							}
							
						}
					}, null);
				}else{
					//提示用户登录
					LoginDialog dialog = new LoginDialog(getActivity());
					SpannableString str = new SpannableString("请先登录");
					dialog.show(getFragmentManager(), str, null, null);
				}
			}
		});
		
		//数量减少
		shop_numlimit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The else branch pins the quantity at 1, so pressing minus at 1 leaves it
				// unchanged.
				if(number > 1){
					number --;
				}else{
					number = 1;
				}
				shop_buynum.setText(number+"");
			}
		});
		
		//数量加大
		shop_numadd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item_data == null) {// 详情还没有返回
					return;
				}
				number ++;
				// Caps the quantity at the remaining stock. With a lastnum of 2 and number at 2,
				// the increment gives 3, which is set back to 2. A stock of 0 forces number to 0.
				if(number > Integer.parseInt(item_data.getLastnum())){
					number = Integer.parseInt(item_data.getLastnum());
				}
				shop_buynum.setText(number+"");
			}
		});
	}

	private void checkPrizeCount(){
		// At zero or negative stock, the exchange button is disabled and greyed and the quantity
		// shows 0. A positive stock leaves the button as it is.
		if(Integer.valueOf(item_data.getLastnum()) <= 0){
			// 库存为0时禁用兑换按钮
			change_btn.setEnabled(false);
			change_btn.setImageResource(R.drawable.shop_exchange_button_gray);
			shop_buynum.setText("0");
		}
	}
	//兑换商品
	public void doChange() {
		ShopListApi.getInstance(getActivity())
		.getShopChange(ShopDetailFragment.this, pid, number+"", null, new TVHttpResponseHandler() {
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers,
					String responseString) {
				try {
					change_bean = ShopListApi.getInstance(getActivity()).parseChange(responseString);
					String message = change_bean.getMsg();
					SDLog.i("info==>", message+"");
					// A result of "0" means the exchange went through, and only then are the shown
					// and the kept stock replaced by the count from the reply.
					if(change_bean.getResult().equals("0")){
						showToast(message+"");
						shop_num.setText(change_bean.getCount());
						item_data.setLastnum(change_bean.getCount());
					}else{
						showToast(message+"");
					}
					// This runs whatever the result was, so an exchange that empties the stock
					// disables the button at once.
					checkPrizeCount();
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that fails to parse is passed to the handler's failure path with the
					// JSON error's message.
					onFailure(statusCode,headers, responseString, new Throwable(e.getMessage()));
				}
			}
			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showToast(StringUtil.addErrMsg(
						getString(R.string.get_data_err),
						throwable.getMessage()));
			}
		});
		
	}

	public void init(){
		bundle = getArguments();
		// getArguments must be present and carry "shop_pid". A missing bundle throws here, before
		// any view is bound.
		pid = bundle.getString("shop_pid");
		shop_name = (TextView) getActivity().findViewById(R.id.shop_detail_product_name);
		shop_pic = (ImageView) getActivity().findViewById(R.id.shop_detail_product_pic);
		shop_coin = (TextView) getActivity().findViewById(R.id.shop_detail_product_money);
		shop_num = (TextView) getActivity().findViewById(R.id.shop_detail_product_num);
		shop_buynum = (TextView) getActivity().findViewById(R.id.shop_detail_product_changed_count);
		shop_numlimit = (Button) getActivity().findViewById(R.id.shop_detail_short_limit);
		shop_numadd = (Button) getActivity().findViewById(R.id.shop_detail_more_add);
		change_btn = (ImageView) getActivity().findViewById(R.id.iv_shop_exchange_button);
		web = (SdWebView) getActivity().findViewById(R.id.shop_detail_product_webview);
		show = (TextView) getActivity().findViewById(R.id.shop_info_name);
	}
	
	//=========头部配置信息==============================
	private void initHeadview() {
		HeadView headView = getHeadView();
		headView.getTitleTextView().setVisibility(View.VISIBLE);
		headView.getTitleTextView().setText(R.string.shop_detail_title);
	}
	
	/**
	 * The detail request fills item_data; the add and exchange buttons read it and do nothing
	 * until this reply has arrived.
	 */
	private void getData() {
		ShopListApi.getInstance(getActivity()).getShopDetail(this, pid, new TVHttpResponseHandler() {
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers,
					String responseString) {
				try {
					item_data = ShopListApi.getInstance(getActivity()).parseShopDetail(responseString);
					// The views are filled before the stock check, so an item with no stock still
					// shows its details with the button disabled.
					updataView();
					checkPrizeCount();
				} catch (JSONException e) {
					e.printStackTrace();
					onFailure(statusCode, headers, responseString, new Throwable(e.getMessage()));
				}
				
			}
			
			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
				
			}
		});
		
	}
	//更新
	public void updataView(){
		shop_name.setText(item_data.getName());
		shop_coin.setText(item_data.getCoin());
		shop_num.setText(item_data.getLastnum());
		// The item's description page loads in the web view. The picture loads through ImageLoader
		// with def_img as its default image.
		web.loadUrl(item_data.getWeb_url());
		show.setText(item_data.getShow());
		ImageLoader.getInstance().displayImage(item_data.getImg_url(), shop_pic,
				ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
		
	}

}
