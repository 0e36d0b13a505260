package com.shidian.SDK.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Stand-in for the maker's SDK AutoScrollTextView: a TextView whose text, once startScroll() is
 * called, runs from the right edge to the left, over and over, speed pixels per frame.
 */
public class AutoScrollTextView extends TextView {
	private boolean scrolling;
	private float speed = 1f;
	private float offset;
	private int screenWidth;

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Takes the screen width, used as the view's width until it is laid out. */
	public void initDisplayMetrics(WindowManager windowManager) {
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
	}

	/** Pixels moved per frame. */
	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void startScroll() {
		scrolling = true;
		invalidate();
	}

	public void stopScroll() {
		scrolling = false;
		invalidate();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		offset = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CharSequence cs = getText();
		if (cs == null || cs.length() == 0) {
			return;
		}
		String text = cs.toString();
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		float viewWidth = getWidth() > 0 ? getWidth() : screenWidth;
		float textWidth = paint.measureText(text);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float y = (getHeight() - fm.descent - fm.ascent) / 2;
		canvas.drawText(text, viewWidth - offset, y, paint);
		if (scrolling) {
			offset += speed;
			if (offset > viewWidth + textWidth) {
				offset = 0;
			}
			postInvalidate();
		}
	}
}
