/*
 * Daily check-in dialog. checkSign reads the sign object from the home-page JSON and asks
 * HomeNewsEditionApi whether to show it. If so, it shows a dialog offering the gold amount, and
 * the confirm button dismisses the dialog and calls sign. sign posts to the server; error code 1
 * toasts the gold awarded and hands it to the callback, while other codes and network failures
 * toast the error.
 */
package com.tv.shidian.module.main.sign;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.view.View;
import android.widget.Toast;

import com.shidian.SDK.utils.StringUtil;
import com.tv.shidian.R;
import com.tv.shidian.net.HomeNewsEditionApi;
import com.tv.shidian.net.ParseUtil;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.view.TVBasicDialogFragment;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日签到: 服务器的首页数据中 sign 显示 (还没签到) 时弹出, 签到后服务器给用户加金币
 */
public class SignDialogFragment extends TVBasicDialogFragment {

	public interface signGoldCallback {
		void signSuccess(int gold);
	}

	public void checkSign(final Activity activity, FragmentManager fm, String data, final signGoldCallback callback) {
		try {
			// sign is read as a string and parsed again below for its gold field; a missing key or
			// bad JSON ends in the catch, and no dialog is shown.
			String sign = new JSONObject(data).getString("sign");
			if (!HomeNewsEditionApi.getInstance(activity).getShowFlag(sign)) {
				return;
			}
			String text = activity.getString(R.string.sign_text, new JSONObject(sign).getInt("gold"));
			show(fm, activity.getString(R.string.sign_title), new SpannableString(text), null,
					activity.getString(R.string.dialog_register_btn_cancel), activity.getString(R.string.sign_btn),
					SignDialogFragment.class.getName(), true, true, null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// dismissAllowingStateLoss avoids the exception a plain dismiss throws
							// if the state was already saved before the click.
							dismissAllowingStateLoss();
							sign(activity, callback);
						}
					}, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void sign(final Activity activity, final signGoldCallback callback) {
		HomeNewsEditionApi.getInstance(activity).sign(this, new TVHttpResponseHandler() {
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String content) {
				// Only error code 1 counts as success; any other code goes through the failure
				// path carrying the server's message.
				if (ParseUtil.parseErrCode(content) != 1) {
					onFailureDecrypt(statusCode, headers, content, new Throwable(ParseUtil.parseErrMsg(content, "")));
					return;
				}
				// If gold is missing, the toast and the callback still run with 0.
				int gold = 0;
				try {
					gold = new JSONObject(content).getInt("gold");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Toast.makeText(activity, activity.getString(R.string.sign_success, gold), Toast.LENGTH_SHORT).show();
				callback.signSuccess(gold);
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String content, Throwable throwable) {
				Toast.makeText(activity, StringUtil.addErrMsg(activity.getString(R.string.sign_err),
						throwable.getMessage()), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
