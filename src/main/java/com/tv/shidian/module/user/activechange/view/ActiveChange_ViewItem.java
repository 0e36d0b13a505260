/*
 * Row view for an activity exchange record. init looks up the child views once the row's layout
 * has been inflated, and updataView fills them from one ActiveChangeItem each time the row is
 * bound. init must run before updataView, because the fields stay null until then. The product
 * image is loaded asynchronously through the shared ImageLoader, with def_img as the default
 * image.
 */
package com.tv.shidian.module.user.activechange.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.utils.ImageLoaderUtil;
import com.tv.shidian.R;
import com.tv.shidian.module.user.activechange.bean.ActiveChangeItem;

public class ActiveChange_ViewItem extends LinearLayout{
	ImageView changeshop_pic,changeshop_isuse;
	TextView changeshop_name,changeshop_time,changeshop_uunum,changeshop_usetime;
	
	public ActiveChange_ViewItem(Context context,AttributeSet attrs) {
		super(context, attrs);
	}
	public ActiveChange_ViewItem(Context context) {
		super(context);
	}
	
	public void init(){
		changeshop_pic=(ImageView)findViewById(R.id.shop_record_product_pic);
		changeshop_name=(TextView)findViewById(R.id.shop_detail_product_name);
		changeshop_time=(TextView)findViewById(R.id.shop_detail_product_time_change);
		changeshop_uunum=(TextView)findViewById(R.id.shop_detail_product_num);
		changeshop_usetime=(TextView)findViewById(R.id.shop_detail_product_time);
		changeshop_isuse=(ImageView)findViewById(R.id.iv_shop_exchange_button);
		
		
	}
	
	public void updataView(ActiveChangeItem item,String isduihuan){

		// A reused row may still have a load pending for an earlier item; cancelling it first
		// keeps that image from landing on this row.
		ImageLoader.getInstance().cancelDisplayTask(changeshop_pic);
		ImageLoader.getInstance().displayImage(item.getImageurl(), changeshop_pic, ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
		changeshop_name.setText(item.getName());
		changeshop_time.setText(item.getChange());
		changeshop_uunum.setText(item.getBuyuuid());
		changeshop_usetime.setText(item.getConsume());
		changeshop_isuse.setBackgroundResource(R.drawable.shop_record_shuiyin);
		// Only the exact string "0" hides the used stamp, and INVISIBLE keeps its space so the row
		// layout does not shift. Any other value, such as "1", shows the stamp.
		if(isduihuan.equals("0")){
			changeshop_isuse.setVisibility(View.INVISIBLE);
		}else{
			changeshop_isuse.setVisibility(View.VISIBLE);
		}
		
	}

}
