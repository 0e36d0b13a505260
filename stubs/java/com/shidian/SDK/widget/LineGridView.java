package com.shidian.SDK.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Stand-in for the maker's SDK LineGridView: a GridView that can draw lines between its cells and
 * that is as tall as all its rows (so it can sit in a list header or a scroll view).
 */
public class LineGridView extends GridView {
	private boolean showLine;
	private final Paint paint = new Paint();

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** show: draw 1px lines of color (ARGB) between the cells. */
	public void isShowLine(boolean show, int color) {
		showLine = show;
		paint.setColor(color);
		paint.setStrokeWidth(1);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expand = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expand);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int count = getChildCount();
		int columns = getNumColumns();
		if (!showLine || count == 0 || columns <= 0) {
			return;
		}
		int rows = (count + columns - 1) / columns;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// right edge, except for the last column
			if ((i + 1) % columns != 0) {
				canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), paint);
			}
			// bottom edge, except for the last row
			if (i / columns < rows - 1) {
				canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), paint);
			}
		}
	}
}
