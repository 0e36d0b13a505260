/*
 * Drives the shake-for-coins screen: it loads a news feed for a scrolling banner and rotating
 * bottom ads, then turns each phone shake into a prize request whose answer chooses which activity
 * to open. A ShareData first-time flag splits the flow: first-time users see an intro image, and a
 * shake opens YaoQianShuActivity and finishes this one. Shake detection is switched off as soon as
 * a shake is handled. The paths that stay on this screen switch it back on, such as cancelled
 * dialogs, failed requests and too few coins. The ad rotation runs on a Timer whose task posts UI
 * work back through post, and both are replaced together on each news load and cancelled in
 * onDestroy.
 */
package com.tv.shidian.module.yaojinbi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.utils.SDLog;
import com.shidian.SDK.utils.ShakeTools;
import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.widget.AutoScrollTextView;
import com.tv.shidian.ConfigTV;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.web.WebDefActivity;
import com.tv.shidian.module.web.WebDefFragment;
import com.tv.shidian.module.yaojinbi.bean.Prize;
import com.tv.shidian.module.yaojinbi.bean.YaoJinBiNewsInFo;
import com.tv.shidian.net.BackendUtil;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.net.WBShareApi;
import com.tv.shidian.net.YaojinbiApi;
import com.tv.shidian.net.exception.TVException;
import com.tv.shidian.sharedata.ShareData;
import com.tv.shidian.sharedata.UserDataUtils;
import com.tv.shidian.utils.MsgUtils;
import com.tv.shidian.view.LoginDialog;
import com.tv.shidian.view.RegisterDialog;
import com.tv.shidian.view.TVBasicDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class YaojinbiFragment extends BasicFragment {
	/**
	 * Timer and task for the bottom ad rotation; showNews replaces both and onDestroy cancels
	 * them.
	 */
	private Timer timer;
	private myTimerTask adTimerTask;
	/**
	 * Request codes for startActivityForResult; onActivityResult reads the awards extra only for
	 * these two.
	 */
	static int YAOQIANSSHU = 98;
	static int YAOBOX = 99;
	/**
	 * Last parsed news feed; setPrizeHint wraps its hint inside the feed's top messages when this
	 * is set.
	 */
	private YaoJinBiNewsInFo info;
	private View v_first_img;
	private ImageView iv_Backend;
	private AutoScrollTextView tvAutoScroll;
	/**
	 * Text currently given to the scrolling view, compared in setScrollText so an unchanged
	 * message is not restarted.
	 */
	private String top_info = "";
	private View llAutoScrollTextview;
	private ImageView ivAdvertPicture;
	/**
	 * Sound ids returned by loadSound in initSound and later passed to playSound.
	 */
	private int sound_yaoyiyao;
	private int sound_wellcome;

	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_yjb);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		return inflater.inflate(R.layout.yaojinbi_page, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init fills the view fields that the following steps use, so it has to run first.
		init();
		headView();
		initSound();
		shakeListener();
		ShareData sd = new ShareData(getActivity());
		if (!sd.getFirst()) {// 若非第一次摇摇乐
			// Returning users get the news feed, banner and server background; first-time users
			// get only the intro image, and shaking is enabled right away.
			getNewsData();
			llAutoScrollTextview.setVisibility(View.VISIBLE);
			setBackEnd();
		} else {
			v_first_img.setVisibility(View.VISIBLE);
			registerShake();
		}

	}

	private void setBackEnd() {
		String backEndUrl = BackendUtil.getInstance(getActivity())
		        .getYybBackGround();
		// With no configured URL the layout's own background stays.
		if (StringUtil.isNotEmpty(backEndUrl)) {
			ImageLoader.getInstance().displayImage(backEndUrl, iv_Backend);
		}
	}

	private void getNewsData() {
		YaojinbiApi.getInstance(getActivity()).getNewsJson(this,
		        new TVHttpResponseHandler() {

			        @Override
			        public void onStart() {
				        showLoadding(R.string.getdata_loadding, false, false,
				                null);
			        }

			        @Override
			        public void onFinish() {
				        // Closes the loading indicator 200 ms after the request ends.
				        dismissLoaddingDelayed(200);
			        }

			        @Override
			        public void onSuccessDecrypt(int statusCode,
			                Header[] headers, String responseString) {
				        SDLog.e("info", "responseString：" + responseString);
				        try {
					        // A parse failure is only logged: the banner and ads stay as they were
					        // and registerShake is not called here.
					        info = YaojinbiApi.getInstance(getActivity())
					                .newsJson2InFo(responseString);
					        showNews(info);
					        registerShake();
				        } catch (TVException e) {
					        e.printStackTrace();
				        }
			        }

			        @Override
			        public void onFailureDecrypt(int statusCode,
			                Header[] headers, String responseString,
			                Throwable throwable) {

			        }
		        });
	}

	private void showNews(YaoJinBiNewsInFo info) {
		// The three top messages are joined with no separator.
		String str = info.getTop_msg1() + info.getTop_msg2()
		        + info.getTop_msg3();
		setScrollText(str);
		ArrayList<HashMap> ad = info.getAd();
		if (ad != null && !ad.isEmpty()) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
			        RelativeLayout.LayoutParams.MATCH_PARENT,
			        ConfigTV.getBottomAdHeight(getActivity()));
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			ivAdvertPicture.setLayoutParams(lp);
			ivAdvertPicture.setVisibility(View.VISIBLE);
			// Any previous task and timer are cancelled first, so a repeated load does not leave
			// an older rotation running.
			if (adTimerTask != null) {
				adTimerTask.cancel();
				adTimerTask = null;
			}

			// The rotation works on the filtered copy, so its indexes skip ads whose img is empty.
			ArrayList<HashMap> adList = checkData(ad);
			adTimerTask = new myTimerTask(adList, adList.size());

			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			timer = new Timer();
			// First tick at once, then every 3000 ms.
			timer.schedule(adTimerTask, 0, 3000);
		} else {
			ivAdvertPicture.setVisibility(View.GONE);
		}
	}

	/**
	 * Copies only the img, url and title entries of each ad, dropping ads with an empty img; two
	 * ads with one blank img give a one-item list.
	 */
	private ArrayList<HashMap> checkData(ArrayList<HashMap> ad) {
		ArrayList<HashMap> list = new ArrayList<HashMap>();
		for (int i = 0; i < ad.size(); i++) {
			HashMap map = new HashMap();
			HashMap hashMap = ad.get(i);
			String img = hashMap.get("img").toString();
			String url = hashMap.get("url").toString();
			String title = hashMap.get("title").toString();
			if (img == null || TextUtils.isEmpty(img)) {
				continue;
			}
			map.put("img", img);
			map.put("url", url);
			map.put("title", title);
			list.add(map);
		}
		return list;
	}

	private void init() {
		v_first_img = getView().findViewById(R.id.yaojinbi_page_frist_img);
		iv_Backend = (ImageView) getView()
		        .findViewById(R.id.yaojinbi_page_backend);
		tvAutoScroll = (AutoScrollTextView) getView().findViewById(
		        R.id.yaojinbi_page_auto_scroll_textview);
		ivAdvertPicture = (ImageView) getView().findViewById(
		        R.id.yaojinbi_page_advert_picture);
		tvAutoScroll.initDisplayMetrics(getActivity().getWindowManager());
		llAutoScrollTextview = getView().findViewById(
		        R.id.ll_auto_scroll_textview);
		// Starts the banner with an empty message, which setScrollText always applies.
		setScrollText("");
	}

	private void setScrollText(String showMsg) {
		// The restart is skipped only when the message is non-empty and equal to the current one.
		// Any other call resets the metrics, text and speed and restarts the scroll.
		if (StringUtil.isNotEmpty(showMsg) && top_info.equals(showMsg)) {

		} else {
			top_info = showMsg;
			tvAutoScroll
			        .initDisplayMetrics(getActivity().getWindowManager());
			tvAutoScroll.setText(top_info);
			tvAutoScroll.setSpeed(3);
			tvAutoScroll.startScroll();
		}
	}

	private void headView() {
		getHeadView().getTitleTextView().setText(R.string.yaojinbi_title);
		getHeadView().getButtonLeft().setOnClickListener(
		        new View.OnClickListener() {

			        @Override
			        public void onClick(View v) {
				        ShareData sd = new ShareData(getActivity());
				        // First-time users cannot leave with the left header button, matching
				        // onBackPressed.
				        if (!sd.getFirst()) {// 若非第一次摇摇乐
					        getActivity().finish();
				        }
			        }
		        });
		getHeadView().getButtonRight().setVisibility(View.INVISIBLE);
	}

	private void initSound() {
		sound_yaoyiyao = loadSound(R.raw.yao_yi_yao);
		sound_wellcome = loadSound(R.raw.mp3_01);
		// The welcome sound plays only when the yjb sound setting is on.
		if (new ShareData(getActivity()).getYjbSound()) {
			playSound(sound_wellcome, 6, null);
		}
	}

	private void shakeListener() {
		initShake(1500, false);
		setShakeListener(new ShakeTools.OnShakeListener() {

			@Override
			public void OnShake() {
				ShareData sd = new ShareData(getActivity());
				if (sd.getYjbSound()) {
					playSound(sound_yaoyiyao);
				}
				// Stops further shakes from firing while this one is handled.
				unregisterShake();
				if (sd.getFirst()) {// 若第一次摇摇乐
					Intent intent = new Intent(getActivity(),
					        YaoQianShuActivity.class);
					startActivity(intent);
					getActivity().finish();
				} else {
					checkPlay();
				}
			}

		});
	}

	/**
	 * When checkNoLoginUserGoldShow returns false, the prize request runs. When it returns true,
	 * this method does nothing more, and shaking comes back through the cancel listener.
	 */
	private void checkPlay() {
		boolean check = new RegisterDialog(getActivity())
		        .checkNoLoginUserGoldShow(getFragmentManager(),
		                new DialogInterface.OnCancelListener() {

			                @Override
			                public void onCancel(DialogInterface dialog) {
				                registerShake();
			                }
		                }, null);
		if (!check) {
			getData();
		}
	}

	private void getData() {
		YaojinbiApi.getInstance(getActivity()).getAdCheck(this,
		        new TVHttpResponseHandler() {

			        @Override
			        public void onStart() {
				        showLoadding(R.string.getdata_loadding, false, false,
				                null);
			        }

			        @Override
			        public void onFinish() {
				        dismissLoaddingDelayed(200);

			        }

			        @Override
			        public void onSuccessDecrypt(int statusCode,
			                Header[] headers, String content) {
				        try {
					        Prize p = YaojinbiApi.getInstance(getActivity())
					                .checkSign(content);
					        checkPrize(p, content);

				        } catch (TVException e) {
					        e.printStackTrace();
					        // A parse error goes to onFailure with a Throwable that holds only the
					        // exception message.
					        Throwable error = new Throwable(e.getMessage());
					        this.onFailure(statusCode, headers, content, error);
				        }
			        }

			        @Override
			        public void onFailureDecrypt(int statusCode,
			                Header[] headers, String content, Throwable throwable) {
				        // Shows the error text joined with the failure message and re-enables
				        // shaking so the user can try again.
				        showToast(StringUtil.addErrMsg(
				                StringUtil.getStringByID(getActivity(),
				                        R.string.yaojinbi_adcheck_err),
				                throwable.getMessage()));
				        registerShake();
			        }
		        });
	}

	private void checkPrize(Prize prize, String data) {
		// Unsigned results show one of two random messages. Signed results are routed by award
		// type, and types other than 0, 1, 2, 3, 98 and 99 start nothing here.
		if (prize.isSign()) {
			Bundle b = new Bundle();
			b.putSerializable("prize", prize);
			Intent intent = new Intent();
			if (prize.getAwardtype() == 0) {// 摇钱树
				intent.putExtras(b);
				intent.setClass(getActivity(), YaoQianShuActivity.class);
				// Started for a result so the awards count can come back to onActivityResult.
				startActivityForResult(intent, YAOQIANSSHU);
			} else if (prize.getAwardtype() == 99) {// 摇宝箱
				intent.putExtras(b);
				intent.setClass(getActivity(), YaoBoxActivity.class);
				startActivityForResult(intent, YAOBOX);
			} else if (prize.getAwardtype() == 98) {// 网页
				String web_url = prize.getUrl();
				String share_title = prize.getSharetitle();
				String top_title = prize.getTitle();
				String shareurl = prize.getShareurl();
				SDLog.i("yaojinbi", "url" + web_url + "share_title"
				        + share_title + "top_title" + top_title);
				// The web page gets sharing enabled with the prize's share title and share URL.
				Bundle bundle = YaojinbiWebFragment.createArguments(top_title, web_url,
				        true, null, WBShareApi.SHARE_TYPE.YOU_JING_XI, share_title,
				        shareurl);
				intent.setClass(getActivity(), YaojinbiWebActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (prize.getAwardtype() == 1) { // 答题
				intent.putExtras(b);
				intent.setClass(getActivity(), AnswerActivity.class);
				startActivity(intent);
			} else if (prize.getAwardtype() == 2
			        || prize.getAwardtype() == 3) {// 金币大于30的看字猜音
				UserDataUtils ud = new UserDataUtils(getActivity());
				if (ud.isLogin()) {
					// Strictly more than 30 coins is needed: 31 opens the guess screen, while 30
					// shows the toast and resumes shaking.
					if (ud.getCoin() > 30) {
						// The whole response body goes along as guess_word, with awardflag beside
						// it.
						b.putString("guess_word", data);
						b.putString("awardflag", prize.getAwardflag());
						intent.putExtras(b);
						intent.setClass(getActivity(), GuessWordActivity.class);
						startActivity(intent);
					} else {
						String text = String.format(
						        getString(R.string.yaojinbi_guess_word_need_gold),
						        "30");
						showToast(text);
						registerShake();
					}
				} else {
					LoginDialog login_dialog = new LoginDialog(getActivity());
					login_dialog.show(getFragmentManager(), new SpannableString(
					        getString(R.string.yaojinbi_guess_word_need_login)),
					        null, new DialogInterface.OnCancelListener() {

						        @Override
						        public void onCancel(DialogInterface dialog) {
							        registerShake();
						        }
					        });
				}
			}
		} else {
			Random random = new Random();
			String msg;
			// nextInt(2) yields 0 or 1, so message 1 and message 2 are equally likely.
			if (random.nextInt(2) == 0) {
				msg = MsgUtils.getYaoMainMsg(getActivity(), 1);
			} else {
				msg = MsgUtils.getYaoMainMsg(getActivity(), 2);
			}
			final TVBasicDialogFragment dialog_yao = new TVBasicDialogFragment();
			dialog_yao.show(getFragmentManager(), null,
			        new SpannableString(msg), null, StringUtil.getStringByID(
			                getActivity(), R.string.enter), null, "YaoMainMsg",
			        true, true, null, null, new DialogInterface.OnCancelListener() {

				        @Override
				        public void onCancel(DialogInterface dialog) {
					        // Cancelling dismisses the dialog and resumes shaking.
					        dialog_yao.dismissAllowingStateLoss();
					        registerShake();
				        }
			        });
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Shaking is off while paused and turned back on in onResume.
		unregisterShake();
	}

	@Override
	public void onResume() {
		super.onResume();
		registerShake();
	}

	/**
	 * Puts a masked-phone winner message in the banner, only when a phone is stored and the user
	 * is logged in.
	 */
	public void setPrizeHint(int awards) {
		String phone = new UserDataUtils(getActivity()).getPhone();
		boolean login = new UserDataUtils(getActivity()).isLogin();
		if (StringUtil.isNotEmpty(phone) && login) {
			// Keeps the first three characters and everything from index 7, hiding the four in
			// between: 12345678901 becomes 123****8901.
			String older = phone.substring(0, phone.length()
			        - phone.substring(3).length())
			        + "****" + phone.substring(7);
			SDLog.e("info", "*号phone:" + older);
			String myPrizeHint = older + getString(R.string.yaojinbi_user_yao)
			        + awards + getString(R.string.yaojinbi_gold_num) + " ";
			String str;
			if (info == null) {
				str = myPrizeHint;
			} else {
				// The hint sits between the first and second top messages.
				str = info.getTop_msg1() + myPrizeHint + info.getTop_msg2()
				        + info.getTop_msg3();
			}
			setScrollText(str);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == YAOQIANSSHU || requestCode == YAOBOX)
		        && data != null && data.getExtras() != null) {// 摇钱树或摇宝箱
			int awards = data.getExtras().getInt("awards");// 返回奖励金币数
			// Awards below 100 leave the banner unchanged; 150 shows the hint.
			if (awards >= 100) // 奖励满100才显示
				setPrizeHint(awards);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		// Ends the ad rotation when the fragment is destroyed.
		if (adTimerTask != null) {
			adTimerTask.cancel();
			adTimerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onBackPressed() {
		ShareData sd = new ShareData(getActivity());
		// Returns true without calling super for first-time users, matching the left header
		// button.
		if (sd.getFirst()) {// 若第一次摇摇乐
			return true;
		}
		return super.onBackPressed();
	}

	/**
	 * Rotates the bottom ad image. Each tick hands its own position to the image and the click
	 * listener, so a click opens the ad that is shown.
	 */
	class myTimerTask extends TimerTask {
		/**
		 * Index of the last shown ad, advanced once per tick.
		 */
		int position;
		private ArrayList<HashMap> ad;
		/**
		 * Each tick appends the shown ad's url and title here; the click listener reads them by
		 * that tick's index.
		 */
		ArrayList<String> urlList = new ArrayList<String>();
		ArrayList<String> titleList = new ArrayList<String>();

		public myTimerTask(ArrayList<HashMap> adList, int position) {
			this.ad = adList;
			this.position = position;
		}

		@Override
		public void run() {
			// An empty list ends every tick at once.
			if (ad.isEmpty()) {
				return;
			}
			// The index is advanced on the timer thread; the posted runnable takes this tick's copy.
			position = position + 1;
			// Wraps to 0 past the end: with three ads and a start of 3, the ticks show 0, 1, 2, 0.
			if (position >= ad.size())
				position = 0;
			final int current = position;
			post(new Runnable() {

				@Override
				public void run() {
					HashMap hashMap = ad.get(current);
					String img = hashMap.get("img").toString();
					String url = hashMap.get("url").toString();
					urlList.add(url);
					titleList.add(hashMap.get("title").toString());
					// A blank img leaves the previous picture and click listener in place.
					if (img == null || TextUtils.isEmpty(img)) {
						return;
					}
					ImageLoader.getInstance().displayImage(img,
					        ivAdvertPicture);
					ivAdvertPicture
					        .setOnClickListener(new View.OnClickListener() {

						        @Override
						        public void onClick(View v) {
							        // An empty url makes the click do nothing.
							        if (StringUtil.isEmpty(urlList
							                .get(current))) {
								        return;
							        }

							        String title = titleList.get(current);
							        String url = urlList.get(current);
							        // Opens the ad page without share options.
							        Bundle b = WebDefFragment
							                .createArguments(title, url, false,
							                        null, null, null);
							        Intent intent = new Intent(getActivity(),
							                WebDefActivity.class);
							        intent.putExtras(b);
							        startActivity(intent);
						        }
					        });
				}
			});
		}

	}

}
