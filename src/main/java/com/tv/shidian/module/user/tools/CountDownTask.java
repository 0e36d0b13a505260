/*
 * Runs a 60-second resend countdown on a button. startCountDown() stores the current time in
 * ShareData and locks the button. A Timer then ticks once a second off the main thread and posts
 * each remaining value to the main thread through the Handler, restoring the button at zero.
 * init() resumes a countdown already in progress by measuring the time since the stored timestamp.
 * stop() cancels the timer.
 */
package com.tv.shidian.module.user.tools;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.widget.Button;

import com.shidian.SDK.utils.StringUtil;
import com.tv.shidian.R;
import com.tv.shidian.sharedata.ShareData;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownTask {
	private int countDown;
	private Context context;
	private TimerTask task;
	private Button btn_getcode;
	/**
	 * Bound to the looper of the thread that builds this object, so the posted UI updates run
	 * there; construct it on the main thread.
	 */
	private Handler handler = new Handler();
	private Timer timer;
	private String text_countdown;
	private static final int MAX_TIME = 60;
	
	public CountDownTask(Context context,Button btn_getcode){
		this.context = context;
		text_countdown = StringUtil.getStringByID(context, R.string.user_info_register_countdown_text);
		this.btn_getcode = btn_getcode;
		initTask();
	}
	
	public void init(){
		ShareData sd = new ShareData(context);
		long time = System.currentTimeMillis() - sd.getLastGetCodeTime();
		// Example: a code was requested 25 s ago, so time / 1000 is 25 and the countdown resumes
		// at 35; at 60 s or more nothing starts.
		if(time / 1000 < MAX_TIME){
			startCountDown((int) (MAX_TIME - time / 1000));
		}
	}

	private void initTask() {
		task = new TimerTask() {

			public void run() {
				// Decremented on the timer thread; each posted runnable shows the value of its own
				// tick, so zero is never skipped.
				final int left = --countDown;
				handler.post(new Runnable() {
					public void run() {
						if (left == 0) {
							// The timer is cancelled and nulled so the next startCountDown creates
							// a fresh one.
							timer.cancel();
							timer = null;
							btn_getcode.setClickable(true);
							btn_getcode.setText("");
							btn_getcode
									.setBackgroundResource(R.drawable.user_register_getcode_btn);
							btn_getcode.setTextColor(Color.BLACK);
						} else {
							btn_getcode.setText(left + text_countdown);
						}
					}
				});
			}

		};
	}

	public void startCountDown() {
		new ShareData(context).saveLastGetCodeTime(System.currentTimeMillis());
		startCountDown(MAX_TIME);
	}

	private void startCountDown(int time) {
		this.countDown = time;
		// A cancelled Timer cannot schedule again, so every start gets a new Timer.
		if (timer != null) {
			timer.cancel();
			timer = new Timer();
		} else {
			timer = new Timer();
		}
		btn_getcode.setClickable(false);
		btn_getcode.setTextColor(0xff807d7d);
		btn_getcode.setBackgroundResource(0);
		btn_getcode.setText(countDown + text_countdown);
		// a TimerTask can only be scheduled once
		initTask();
		// The first tick comes after one second, because the starting value is already shown
		// above.
		timer.schedule(task, 1000, 1000);
	}
	
	public void stop(){
		if(timer != null){
			timer.cancel();
		}
	}
}
