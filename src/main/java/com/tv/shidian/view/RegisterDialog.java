/*
 * Shows a two-button register prompt in a TVBasicDialogFragment and passes the result of a later
 * login to a callback supplied by the caller. show stores the callback and registers this object
 * with the EventBus, and onEventMainThread hands an OnLoginEvent's result to that callback and
 * unregisters. The first click listener and a cancel unregister at once. The second click listener
 * opens the phone-input screen and keeps the registration so the login result can still arrive.
 * checkNoLoginUserGoldShow uses the coin balance to decide whether a logged-out user sees the
 * prompt.
 */
package com.tv.shidian.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.shidian.SDK.event.EventBus;
import com.shidian.SDK.utils.JumpActivityHelper;
import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.widget.callback.OnCallbackListener;
import com.tv.shidian.R;
import com.tv.shidian.eventbus.OnLoginEvent;
import com.tv.shidian.module.user.newsUser.NewsUserForInputPhoneActivity;
import com.tv.shidian.sharedata.ShareData;
import com.tv.shidian.sharedata.UserDataUtils;

public class RegisterDialog {
    private Context context;

    private String btn1;
    private String btn2;

    public RegisterDialog(Context context) {
        this.context = context;

        btn1 = StringUtil.getStringByID(context, R.string.dialog_register_btn_cancel);
        btn2 = StringUtil.getStringByID(context, R.string.dialog_register_btn_enter);
    }

    /**
     * context must be an Activity, because the second click listener casts it for
     * JumpActivityHelper. Whichever path is taken, l_cancel is notified when it is non-null.
     */
    public TVBasicDialogFragment show(FragmentManager manager, Spannable text,
                                      final DialogInterface.OnCancelListener l_cancel,
                                      OnCallbackListener callback_for_register) {
        this.callback_for_register = callback_for_register;
        // Registration happens before the dialog is shown, so a login event posted while the
        // prompt or the register screen is open can reach onEventMainThread.
        EventBus.getDefault().register(this);
        final TVBasicDialogFragment tvd = new TVBasicDialogFragment();
        tvd.show(manager, null, text, null, btn1, btn2,
                RegisterDialog.class.getName(),
                true, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvd.dismissAllowingStateLoss();
                        // Unregistering here means the stored callback is never called on this
                        // path.
                        EventBus.getDefault().unregister(RegisterDialog.this);

                        if (l_cancel != null) {
                            l_cancel.onCancel(tvd.getDialog());
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvd.dismissAllowingStateLoss();

                        if (l_cancel != null) {
                            l_cancel.onCancel(tvd.getDialog());
                        }
                        // Stays registered so the login result reaches the callback
                        Intent intent = new Intent(context,
                                NewsUserForInputPhoneActivity.class);
                        intent.putExtra("title",
                                context.getString(R.string.user_login_register));
                        JumpActivityHelper.jump((Activity) context, intent, false);
                    }
                }, new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {

                        if (l_cancel != null) {
                            l_cancel.onCancel(dialog);
                        }
                        // A cancel ends the flow like the first button: the caller is told and no
                        // login result will be relayed.
                        EventBus.getDefault().unregister(RegisterDialog.this);
                    }
                });
        return tvd;
    }

    /**
     * Returns true only when a prompt was shown, and only for logged-out users. For example, 6000
     * coins always shows the 5000 text and leaves the 300 flag untouched. 400 coins shows the 300
     * text once and saves the flag, so a later call with 400 shows nothing. Exactly 300 or 5000
     * fails the strict comparison for that tier.
     */
    public boolean checkNoLoginUserGoldShow(FragmentManager manager, DialogInterface.OnCancelListener l_cancel,
                                            OnCallbackListener callback_for_register) {
        boolean isShow = false;
        UserDataUtils share = new UserDataUtils(context);
        if (!share.isLogin()) {
            ShareData sd = new ShareData(context);
            int coin = share.getCoin();
            if (coin > 5000) {
                show(manager, new SpannableString(StringUtil.getStringByID(context,
                                R.string.dialog_register_text_coin5000)),
                        l_cancel, callback_for_register);
                isShow = true;
            } else if (coin > 300 && !sd.get300()) {
                show(manager, new SpannableString(StringUtil.getStringByID(context,
                                R.string.dialog_register_text_coin300)),
                        l_cancel, callback_for_register);
                // The flag is saved right after showing, so the 300 prompt appears at most once
                // while the flag stays true, whatever the user chooses.
                sd.save300(true);
                isShow = true;
            }
        }
        return isShow;
    }

    private OnCallbackListener callback_for_register;

    /**
     * Hands the login result to the stored callback, then unregisters so later login events are
     * not relayed through this dialog.
     */
    public void onEventMainThread(OnLoginEvent event) {
        if (callback_for_register != null) {
            callback_for_register.onCallback(event.isLogin());
        }
        EventBus.getDefault().unregister(this);
    }
}
