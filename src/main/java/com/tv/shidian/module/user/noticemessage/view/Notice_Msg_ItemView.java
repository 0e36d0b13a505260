/*
 * A notice-message row view: init() must be called once the row's children exist, to look up the
 * image and the two text views. updataView then fills them from a NoticeMsgItem, always using the
 * same fixed head image.
 */
package com.tv.shidian.module.user.noticemessage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tv.shidian.R;
import com.tv.shidian.module.user.noticemessage.bean.NoticeMsgItem;

public class Notice_Msg_ItemView  extends LinearLayout {
	
	ImageView im_pic;
	
	TextView noti_msg;
	
	TextView noti_time;
	
	public Notice_Msg_ItemView(Context context) {
		super(context);
		
	}

	public Notice_Msg_ItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void init(){
		im_pic =(ImageView) findViewById(R.id.iv_noti_head_pic);
		noti_msg =(TextView) findViewById(R.id.tv_noti_system_content);
		noti_time =(TextView) findViewById(R.id.iv_noti_send_time);
		
	}
	
	/**
	 * item.getName() must be non-null, since it is trimmed before display.
	 */
	public void updataView(NoticeMsgItem item){
		im_pic.setBackgroundResource(R.drawable.notice_msg_hear_img);
		noti_msg.setText(item.getName().trim());
		noti_time.setText(item.getTime());
	}
	
	
}
