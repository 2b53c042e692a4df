package com.belnerix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A picture strip that moves one picture per swipe and, while shown, turns to the next picture
 * every few seconds, starting over after the last one. A touch restarts the wait.
 */
@SuppressWarnings("deprecation")
public class FunGudeGallery extends Gallery {
	private static final long SHOW_TIME = 5000;

	private final Runnable turner = new Runnable() {
		@Override
		public void run() {
			int count = getCount();
			if (count > 1) {
				setSelection((getSelectedItemPosition() + 1) % count);
			}
			postDelayed(this, SHOW_TIME);
		}
	};

	public FunGudeGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling moves a single picture, like a press of the arrow key that way.
		int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		removeCallbacks(turner);
		postDelayed(turner, SHOW_TIME);
		return super.onTouchEvent(event);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		removeCallbacks(turner);
		postDelayed(turner, SHOW_TIME);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(turner);
		super.onDetachedFromWindow();
	}
}
