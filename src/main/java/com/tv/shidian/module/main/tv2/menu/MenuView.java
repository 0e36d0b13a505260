/*
 * Builds a fixed row × column grid of equally weighted cells in nested LinearLayouts. Cells are
 * filled in row-major order from the list, and extra cells stay blank. drawLine, size and showName
 * are read only while building, so they must be set before initView. A click reports the cell's
 * index within this list to the registered callback.
 */
package com.tv.shidian.module.main.tv2.menu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.utils.ImageLoaderUtil;
import com.shidian.SDK.utils.Size;
import com.tv.shidian.R;

import java.util.ArrayList;

/**
 * 菜单宫格: row 行 column 列, 每格图标和名字, 点击回调格子的序号
 */
public class MenuView extends LinearLayout {

	public interface OnItemCallBack {
		void callBack(int item);
	}

	private boolean drawLine = true;
	private Size size;
	private boolean showName = true;
	private OnItemCallBack callBack;

	public MenuView(Context context) {
		this(context, null);
	}

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setDrawLine(boolean drawLine) {
		this.drawLine = drawLine;
	}

	/** 图标的大小, 不设时按图片大小 **/
	public void setMenuSize(Size size) {
		this.size = size;
	}

	public void setShowMenuName(boolean showName) {
		this.showName = showName;
	}

	public void setOnItemClickListener(OnItemCallBack callBack) {
		this.callBack = callBack;
	}

	public void initView(int row, int column, ArrayList<MenuItem> list) {
		// Clearing first lets initView be called again to rebuild without stacking duplicate rows.
		removeAllViews();
		// 画线: 灰色底上的白格子之间留 1 像素
		int line = drawLine ? 1 : 0;
		setBackgroundColor(drawLine ? Color.LTGRAY : Color.TRANSPARENT);
		for (int r = 0; r < row; r++) {
			LinearLayout l_row = new LinearLayout(getContext());
			addView(l_row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
			for (int c = 0; c < column; c++) {
				// Row-major index: in a 2 × 3 grid the cell at r = 1, c = 2 is index 5.
				final int index = r * column + c;
				LinearLayout cell = new LinearLayout(getContext());
				cell.setOrientation(VERTICAL);
				cell.setGravity(Gravity.CENTER);
				cell.setBackgroundColor(Color.WHITE);
				LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
				// A 1-pixel left and top margin lets the gray background show through as divider
				// lines; the right and bottom edges get none.
				lp.setMargins(line, line, 0, 0);
				l_row.addView(cell, lp);
				// Cells past the end of the list stay as empty white boxes with no click listener,
				// so the grid keeps its shape; 4 items in a 2 × 3 grid leave indices 4 and 5
				// blank.
				if (index >= list.size()) {
					continue;
				}
				ImageView iv = new ImageView(getContext());
				cell.addView(iv, size == null ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
						: new LayoutParams(size.getWidth(), size.getHeight()));
				ImageLoader.getInstance().displayImage(list.get(index).getIcon(), iv,
						ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
				TextView tv = new TextView(getContext());
				tv.setText(list.get(index).getName());
				tv.setVisibility(showName ? VISIBLE : GONE);
				cell.addView(tv);
				cell.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The callback is read at click time, so it may be set after initView.
						if (callBack != null) {
							callBack.callBack(index);
						}
					}
				});
			}
		}
	}
}
