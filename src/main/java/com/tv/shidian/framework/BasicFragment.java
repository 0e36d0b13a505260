/*
 * Base for every page fragment, bundling helpers so subclasses need not touch the activity
 * directly: header access, toasts, one reusable loading dialog, a Handler for posted work,
 * event-bus registration, shake detection and short sounds. All of this state belongs to one
 * fragment instance. onDestroy clears pending Handler work, unregisters from the bus and releases
 * the SoundPool, so queued runnables and delayed dismissals do not run after destruction. The
 * shake helpers require initShake to have run first. playSound requires an id from loadSound,
 * because loadSound is what creates the pool.
 */
package com.tv.shidian.framework;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.Toast;

import com.shidian.SDK.event.EventBus;
import com.shidian.SDK.imageloader.core.DisplayImageOptions;
import com.shidian.SDK.utils.ImageLoaderUtil;
import com.shidian.SDK.utils.ShakeTools;
import com.tv.shidian.R;
import com.tv.shidian.view.HeadView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 所有页面的基类: 头部, 提示, 加载框, 事件总线, 摇一摇和声音
 */
public abstract class BasicFragment extends Fragment {
	private HeadView headView;
	private ProgressDialog loadding;
	private Handler handler = new Handler();
	private boolean isRegisterEventBus = false;

	/** 统计用的页面名 **/
	protected abstract String getUmengName();

	/** 当前显示的子页面, 返回键交给它处理 **/
	protected abstract BasicFragment getChildFragment();

	@Override
	public void onResume() {
		super.onResume();
		// Reports an analytics event named by the subclass each time the page resumes, so coming
		// back to a page counts again.
		MobclickAgent.onEvent(getActivity(), getUmengName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A null token removes every pending runnable posted through post, postDelayed or
		// dismissLoaddingDelayed.
		handler.removeCallbacksAndMessages(null);
		unRegisterEventBus();
		if (soundPool != null) {
			soundPool.release();
		}
	}

	/** 所在 Activity 的头部 (head_view) **/
	public HeadView getHeadView() {
		// Built on first use and cached. It wraps the activity's head_view, so the fragment must
		// already be attached to its activity.
		if (headView == null) {
			headView = new HeadView(getActivity(), (ViewGroup) getActivity().findViewById(R.id.head_view));
		}
		return headView;
	}

	public void showToast(String text) {
		// Skip when detached, for example when a network reply arrives after the user has left the
		// page.
		if (getActivity() != null) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}

	public void showToast(int res_text) {
		if (getActivity() != null) {
			showToast(getString(res_text));
		}
	}

	/**
	 * One dialog is reused per fragment. Each call overwrites the message, cancel flags and
	 * listener, so passing a null listener clears an earlier one.
	 */
	public void showLoadding(int res_text, boolean cancelable, boolean canceledOnTouchOutside,
			DialogInterface.OnCancelListener listener) {
		if (getActivity() == null) {
			return;
		}
		if (loadding == null) {
			loadding = new ProgressDialog(getActivity());
		}
		loadding.setMessage(getString(res_text));
		loadding.setCancelable(cancelable);
		loadding.setCanceledOnTouchOutside(canceledOnTouchOutside);
		loadding.setOnCancelListener(listener);
		loadding.show();
	}

	/**
	 * Dismisses only if the dialog is still showing when the delay ends; a delay of 0 still waits
	 * its turn in the handler queue.
	 */
	public void dismissLoaddingDelayed(long delayMillis) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (loadding != null && loadding.isShowing()) {
					loadding.dismiss();
				}
			}
		}, delayMillis);
	}

	/** 注册到默认的事件总线, 重复注册无效 **/
	public void registerEventBus() {
		// The flag makes repeated calls harmless and lets onDestroy unregister only when a
		// registration happened.
		if (!isRegisterEventBus) {
			EventBus.getDefault().register(this);
			isRegisterEventBus = true;
		}
	}

	public void unRegisterEventBus() {
		if (isRegisterEventBus) {
			EventBus.getDefault().unregister(this);
			isRegisterEventBus = false;
		}
	}

	public void post(Runnable r) {
		handler.post(r);
	}

	public void postDelayed(Runnable r, long delayMillis) {
		handler.postDelayed(r, delayMillis);
	}

	public DisplayImageOptions getDisplayImageOptions(boolean cache, int def_img) {
		return ImageLoaderUtil.getDisplayImageOptions(cache, def_img);
	}

	/** 返回键, 返回 true 表示已处理 **/
	public boolean onBackPressed() {
		return false;
	}

	private ShakeTools shakeTools;
	private SoundPool soundPool;
	/** 还没加载完的声音, 加载完再播放 **/
	private HashMap<Integer, Runnable> pendingSounds = new HashMap<Integer, Runnable>();

	/** 摇一摇: interval 为两次摇动的最短间隔 (ms) **/
	public void initShake(int interval, boolean vibrate) {
		// interval and vibrate go straight to ShakeTools. This must run before the other shake
		// methods, which use shakeTools directly.
		shakeTools = new ShakeTools(getActivity(), interval, vibrate);
	}

	public void setShakeListener(ShakeTools.OnShakeListener listener) {
		shakeTools.setOnShakeListener(listener);
	}

	public void registerShake() {
		shakeTools.start();
	}

	public void unregisterShake() {
		shakeTools.stop();
	}

	/** 加载声音, 返回播放用的 id **/
	public int loadSound(int raw_id) {
		if (soundPool == null) {
			// The pool is created on the first load and plays at most 2 streams at once on the
			// music stream.
			soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool pool, int sound_id, int status) {
					// Removing the entry first means a queued play runs only once. Status 0 is a
					// successful load; any other status drops the request.
					Runnable play = pendingSounds.remove(sound_id);
					if (play != null && status == 0) {
						play.run();
					}
				}
			});
		}
		// Loading is asynchronous, but the returned id can go to playSound at once; the play is
		// then queued until the load completes.
		return soundPool.load(getActivity(), raw_id, 1);
	}

	public void playSound(int sound_id) {
		playSound(sound_id, 0, null);
	}

	/** loop: 再重复的次数 (-1 一直重复); volume 为空时最大音量 **/
	public void playSound(final int sound_id, final int loop, Float volume) {
		// Example: a null volume gives 1f on both channels, while 0.5f plays at half volume left
		// and right.
		final float v = volume == null ? 1f : volume;
		// play returns 0 while the sound is not yet loaded, so the same call is stored and
		// replayed from onLoadComplete.
		if (soundPool.play(sound_id, v, v, 1, loop, 1f) == 0) {
			pendingSounds.put(sound_id, new Runnable() {
				@Override
				public void run() {
					soundPool.play(sound_id, v, v, 1, loop, 1f);
				}
			});
		}
	}
}
