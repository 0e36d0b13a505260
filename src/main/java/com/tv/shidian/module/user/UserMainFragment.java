/*
 * Shows the signed-in user's center page: a blurred background, a rounded avatar, nickname, phone
 * and coin count, plus buttons that open the coin, activity, notice, invite and profile screens or
 * log out. onActivityCreated sets up the header, looks up views, wires clicks and fills in data.
 * getUserData runs again on every resume and every time the fragment is shown after being hidden.
 * The avatar and background are built once from the downloaded head image and written to the image
 * cache directory. They are then read back from there while both files exist, and every bitmap
 * built here is kept in list_bm_rel and recycled in onDestroy.
 */
package com.tv.shidian.module.user;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shidian.SDK.imageloader.core.DisplayImageOptions;
import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.imageloader.core.assist.ImageScaleType;
import com.shidian.SDK.imageloader.core.assist.SimpleImageLoadingListener;
import com.shidian.SDK.utils.BitmapUtils;
import com.shidian.SDK.utils.FragmentUtils;
import com.shidian.SDK.utils.ImageLoaderUtil;
import com.shidian.SDK.utils.ImageUtils;
import com.shidian.SDK.utils.JumpActivityHelper;
import com.shidian.SDK.utils.SDLog;
import com.tv.shidian.R;
import com.tv.shidian.eventbus.OnBackPressedEvent;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.invite.InviteFriendActivity;
import com.tv.shidian.module.user.activechange.ActivityChangeActivity;
import com.tv.shidian.module.user.coinchanged.CoinChangedListActivity;
import com.tv.shidian.module.user.newsUser.NewsUserLoginFragment;
import com.tv.shidian.module.user.noticemessage.NoticeMeassageActivity;
import com.tv.shidian.sharedata.UserDataUtils;
import com.tv.shidian.utils.CacheUtils;
import com.tv.shidian.view.HeadView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class UserMainFragment extends BasicFragment implements OnClickListener {
	private ImageView pic_bg;
	private ImageButton user_pic;
	private Button change_golds;
	private Button change_actives;
	private Button notices_msg;
	private Button find_friend;
	private Button logout;
	private TextView tv_gold,tv_name,tv_phone;
	/**
	 * Used only for the uncached head image download: the image is kept in the memory and disk
	 * caches, decoded as ARGB_8888, and subsampled by an integer factor under the IN_SAMPLE_INT
	 * scale type.
	 */
	private  DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	
	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_usercenter);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}
	/**
	 * Reached both through the event bus, while registered between onResume and onStop, and
	 * directly from the header's left button; either way it closes the hosting activity rather
	 * than popping a fragment.
	 */
	public void onEventMainThread(OnBackPressedEvent event) {
		getActivity().finish();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_mainpage, null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order matters: init must fill the view fields before addListener sets listeners on
		// them and getUserData writes into them.
		headview();
		init();
		addListener();
		getUserData();
		
		
	}
	public void headview(){
		getHeadView().getButtonLeft().setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				onEventMainThread(new OnBackPressedEvent());			
			}
		});
		HeadView headView = getHeadView();
		headView.getTitleTextView().setVisibility(View.VISIBLE);
		headView.getTitleTextView().setText(getActivity().getString(R.string.user_main_title));
		
	}
	public void init(){
		// Views are looked up through the activity, not the fragment's own view, so this works
		// only after onCreateView's layout is attached; that is why it runs from
		// onActivityCreated.
		pic_bg = (ImageView) getActivity().findViewById(R.id.pic_bg);
		user_pic = (ImageButton) getActivity().findViewById(R.id.user_pic);
		tv_gold = (TextView) getActivity().findViewById(R.id.text_gold_num);
		change_golds = (Button) getActivity().findViewById(R.id.gold_changed);
		change_actives = (Button) getActivity().findViewById(R.id.actives_changed);
		notices_msg = (Button) getActivity().findViewById(R.id.notice_msg);
		find_friend = (Button) getActivity().findViewById(R.id.tell_friend);
		logout = (Button) getActivity().findViewById(R.id.logout_btn);
		tv_name =(TextView) getActivity().findViewById(R.id.user_name);
		tv_phone =(TextView) getActivity().findViewById(R.id.user_number);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// At 480 px or narrower, the background keeps the layout's own height; wider screens get a
		// height proportional to the width.
		if(dm.widthPixels>480){
			// Multiplied first, so 720 px gives 720*105/320 = 236.
			int h =dm.widthPixels*105/320;
	    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
	    	pic_bg.setLayoutParams(lp); 
		}
		
		
	}
	public void addListener(){
		change_golds.setOnClickListener(this);
		change_actives.setOnClickListener(this);
		notices_msg.setOnClickListener(this);
		find_friend.setOnClickListener(this);
		logout.setOnClickListener(this);
		user_pic.setOnClickListener(this);
	
		
	}

	@Override
	public void onClick(View v) {
		// Each branch below checks a different id, so at most one runs per click. Logout clears
		// the cached head images before logging out, so a later login rebuilds the avatar and
		// background, and then swaps in the login fragment with back_finish set.
		if(v.getId()==R.id.logout_btn){
			CacheUtils.clearHeadCache();
			UserDataUtils.loginOut(getActivity());
			Bundle b = new Bundle();
			b.putBoolean("back_finish", true);
			FragmentUtils.showFragment(getActivity(), getFragmentManager(), R.id.main_layout_root, NewsUserLoginFragment.class, null, false, b);
		
		}
		if(v.getId()==R.id.tell_friend){
			JumpActivityHelper.jump(getActivity(), InviteFriendActivity.class);
		}
		if(v.getId()==R.id.notice_msg){
			JumpActivityHelper.jump(getActivity(), NoticeMeassageActivity.class);
		}
		
		if(v.getId()==R.id.gold_changed){
			JumpActivityHelper.jump(getActivity(), CoinChangedListActivity.class);
			
		}
		if(v.getId()==R.id.actives_changed){
			JumpActivityHelper.jump(getActivity(), ActivityChangeActivity.class);
		}
		if(v.getId()==R.id.user_pic){
			JumpActivityHelper.jump(getActivity(), UserInfoActivity.class);
		}
		
	}
	
	public void getUserData()
	{
		
		UserDataUtils ud = new UserDataUtils(getActivity());
		String bgfileName=CacheUtils.DIR_CACHE_IMAGE+"userpic_bg.png";
		String photofileName=CacheUtils.DIR_CACHE_IMAGE+"user_photo.png";
		File bgFile =new File(bgfileName);
		File photoFile =new File(photofileName);
		// The cached files are used only when both exist; if either is missing, both are rebuilt
		// from the head image and overwritten.
		if(bgFile.exists()&&photoFile.exists()){
			ImageLoader.getInstance().displayImage(ImageLoaderUtil.convertFilePath2URI(bgfileName),
					pic_bg, getDisplayImageOptions(true, R.drawable.head_default_img));
			ImageLoader.getInstance().displayImage(ImageLoaderUtil.convertFilePath2URI(photofileName),
					user_pic, getDisplayImageOptions(true, R.drawable.head_default_img));
		}else {
			UserDataUtils.showHeadImage(getActivity(), options, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// One download yields two bitmaps: a rounded copy for the avatar and a
					// compressed, blurred copy for the background. Both are added to list_bm_rel
					// and saved under the file names checked above, so the next getUserData call
					// takes the cached branch. Each uncached load adds two entries.
					Bitmap bm =BitmapUtils.getRoundedBitmap(loadedImage, 120, 0x33ffffff);
					list_bm_rel.add(bm);
					user_pic.setImageBitmap(bm);					
					saveBitmap(bm, CacheUtils.DIR_CACHE_IMAGE, "user_photo.png");
					
					// The original image is shown first and is then replaced by the blurred copy
					// once that copy is built.
					pic_bg.setImageBitmap(loadedImage);
					Bitmap bitmap = ImageUtils.compressBitmap(loadedImage, 300);
					Bitmap newImg = BitmapUtils.fastblur(getActivity(), bitmap, 8);
					list_bm_rel.add(newImg);
					pic_bg.setImageBitmap(newImg);	
					saveBitmap(newImg, CacheUtils.DIR_CACHE_IMAGE, "userpic_bg.png");
				}	
			});
		}
		String phone =ud.getPhone();
		tv_phone.setText(phone);
		String name=ud.getNickName();
		// Only an empty nickname falls back, and a null one is set as is. The fallback is the last
		// four characters of the phone, e.g. "5551234" gives "1234".
		if(name!=null&&name.equals("")){
			name=phone.substring(phone.length()-4);
		}
		tv_name.setText(name);
		tv_gold.setText(ud.getCoin()+"");
	}
	// 将Bitmap保存为PNG文件，已存在则先删除
	public void saveBitmap ( Bitmap  bm,String path,String picname)  {
	    
		File f = new File( path, picname); 
	    if (f.exists()) { 
	        f.delete(); 
	    } 
	    try (FileOutputStream out =  new  FileOutputStream(f)) { 
	        // PNG is lossless, so the quality value of 90 does not change the output. The
	        // try-with-resources block closes the stream even when compress or flush throws.
	        bm.compress(CompressFormat.PNG,  90 , out); 
	        out.flush(); 
	        SDLog.i("info", "已经保存" ); 
	
	    } catch (FileNotFoundException e)  { 
	        // Write failures are only printed; the bitmap already on screen is left unchanged, and
	        // a partly written file is deleted so it is not taken as the cached image.
	        e.printStackTrace(); 
	    } catch (IOException e)  { 
	        e.printStackTrace(); 
	        f.delete(); 
	    } 
	}
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the text and images whenever the page comes back, e.g. from the coin or
		// profile screens, and listens for OnBackPressedEvent until onStop.
		getUserData();
		registerEventBus();
		
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Also refreshes when a fragment transaction shows this fragment again after hiding it, a
		// case in which onResume does not run.
		if(!hidden){
			getUserData();
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onStop() {
		super.onStop();
		unRegisterEventBus();
	}
	
	
	/**
	 * Holds every bitmap built in the image callback. Nothing removes entries, so all of them stay
	 * here until onDestroy.
	 */
	private ArrayList<Bitmap> list_bm_rel = new ArrayList<Bitmap>();
	@Override
	public void onDestroy() {
		super.onDestroy();

		// 手动回收bitmap
		pic_bg.setImageBitmap(null);
		// Both views drop their bitmaps before the loop below, so neither keeps or draws a
		// recycled one.
		user_pic.setImageBitmap(null);

		// 手动回收bitmap
		for (int i = 0; i < list_bm_rel.size(); i++) {
			list_bm_rel.get(i).recycle();
		}
		
	}
	
	
}
