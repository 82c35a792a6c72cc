package com.sysalor.drawshow.util;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

public class ViewUtil {
	
	/**
	 * Properly lays out a {@link View} so it's horizontally
	 * and vertically centered on a specific (X, Y) point.
	 */
	public static void layoutCentered(View view, int centerX, int centerY) {

		// Integer halving: a width of 5 centered on 10 gives left 8 and right 13.
		int x = centerX - (view.getWidth() / 2);
		int y = centerY - (view.getHeight() / 2);
		view.layout(x, y, x + view.getWidth(), y + view.getHeight());
	}
	
	
	/**
	 * Forwards touch events from {@code view} that fall within the vertical
	 * band around {@code seekBar} to the SeekBar, clamped to its width.
	 */
	public static void forwardTouchToSeekBar(ViewGroup view, final SeekBar seekBar) {

		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				Rect rect = new Rect();
				seekBar.getHitRect(rect);

				// Touches within 50 px above or below the bar count, at any x. Others return false
				// so the parent does not consume them.
				if (event.getY() >= (rect.top - 50)
						&& event.getY() <= (rect.bottom + 50)) {
					// y is pinned to the bar's middle. x becomes bar-local and is clamped to 0
					// through the bar's width.
					float y = rect.top + (rect.height() / 2);
					float x = (float)(event.getX() - rect.left);
					if (x < 0)
						x = 0;
					else if (x > rect.width())
						x = rect.width();

					MotionEvent me = MotionEvent.obtain(event.getDownTime(),event.getEventTime(), event.getAction() , x , y ,event.getMetaState());
					return seekBar.onTouchEvent(me);
				}
				return false;
			}
		});
	}
}
