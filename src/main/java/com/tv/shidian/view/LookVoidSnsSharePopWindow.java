/*
 * Puts a share pop-up with two share targets on screen and hands the actual sharing to ShareUtil.
 * The picture file and the click handlers are set up once in init. A caller sets the message and
 * link with setMsg, shows the pop-up anchored to a view, and passes activity results on to
 * authorizeCallBack.
 */
package com.tv.shidian.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;

import com.shidian.SDK.sns.utils.ShareUtil;
import com.shidian.SDK.widget.SDpopupWindow;
import com.shidian.SDK.widget.callback.OnSuccessCallbakListener;
import com.tv.shidian.R;
import com.tv.shidian.utils.Utils;

import java.io.File;

public class LookVoidSnsSharePopWindow {
    private Context context;
    private SDpopupWindow pop;
    private ShareUtil shareUtil;
    protected File file_pic;

    public LookVoidSnsSharePopWindow(Context context,
                                     final Fragment fragment, OnSuccessCallbakListener mCallbakListener) {
        this.context = context;
        this.shareUtil = new ShareUtil(context, fragment, mCallbakListener);
        init();
    }

    private void init() {
        // The share picture is fetched once here, so every later setMsg shares this same file.
        file_pic = Utils.getSharePicFile(context);
        pop = new SDpopupWindow(context, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        pop.setContentView(R.layout.lookvoid_share);
        View vWxShareFriends = pop.findViewById(R.id.wx_share_friends);
        View vSina = pop.findViewById(R.id.sina_share);
        vWxShareFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUtil.shareWX(true);
            }
        });
        vSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUtil.sendSinaMsg();
            }
        });
    }

    public void setMsg(String msg, String url) {
        // The message is passed as both of ShareUtil's first two text arguments, together with the
        // picture picked in init and the link.
        shareUtil.setShare(msg, msg, file_pic, url);
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        pop.showAsDropDown(anchor, xoff, yoff);
    }

    public void dismiss() {
        pop.dismiss();
    }

    /**
     * Null-checked, unlike dismiss and showAsDropDown, which assume init has set pop.
     */
    public boolean isShowing() {
        if (pop != null) {
            return pop.isShowing();
        }
        return false;
    }

    public void authorizeCallBack(int requestCode, int resultCode,
                                  Intent data) {
        // Passes the activity result on to ShareUtil unchanged.
        shareUtil.authorizeCallBack(requestCode, resultCode, data);
    }

}
