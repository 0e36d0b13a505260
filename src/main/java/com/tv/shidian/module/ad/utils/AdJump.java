/*
 * Shows a full-screen slideshow of ad images before opening a target activity. jumpAdTV2 builds
 * the target Intent first, then a dialog whose ImageView is advanced by one Runnable that keeps
 * the current index. The dialog's dismiss listener performs the jump. So the slideshow running out
 * and any other dismissal of the dialog both end in the same navigation.
 */
package com.tv.shidian.module.ad.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.utils.ImageLoaderUtil;
import com.shidian.SDK.utils.JumpActivityHelper;
import com.tv.shidian.R;

/**
 * 跳转前先显示广告图
 */
public class AdJump {
	/**
	 * Display time of each image, in milliseconds.
	 */
	private static final long AD_TIME = 3000;

	/**
	 * 依次全屏显示 urls 的广告图 (每张 3 秒, 点击看下一张), 看完或关闭后打开 cls, 参数为 bundle;
	 * urls 为空时直接打开. finish: 打开后关闭 activity
	 */
	public static void jumpAdTV2(final Activity activity, final String[] urls, Class<?> cls,
			final boolean finish, Bundle bundle) {
		final Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (urls == null || urls.length == 0) {
			JumpActivityHelper.jump(activity, intent, finish);
			return;
		}
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		final ImageView iv = new ImageView(activity);
		final Runnable next = new Runnable() {
			int i = 0;

			@Override
			public void run() {
				// The pending timer is cancelled first so a click and the timer never both
				// advance. Example with two urls: image 0 shows; after 3 s or a click image 1
				// shows; the next step dismisses the dialog and jumps.
				iv.removeCallbacks(this);
				if (i < urls.length) {
					ImageLoader.getInstance().displayImage(urls[i++], iv,
							ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
					iv.postDelayed(this, AD_TIME);
				} else {
					dialog.dismiss();
				}
			}
		};
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next.run();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				iv.removeCallbacks(next);
				JumpActivityHelper.jump(activity, intent, finish);
			}
		});
		dialog.setContentView(iv);
		dialog.show();
		next.run();
	}
}
