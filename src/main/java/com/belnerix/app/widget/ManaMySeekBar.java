package com.belnerix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A score bar with a text that follows its thumb: after showSeekBar the given text view is shown
 * and kept centred above the thumb's place, within its own row, as the progress changes;
 * closeSeekBarText hides it again.
 */
public class ManaMySeekBar extends SeekBar {
	private TextView popText;

	public ManaMySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param y the screen top of the block the bar heads; the text keeps its own row, so only its
	 *            x follows the thumb
	 */
	public void showSeekBar(int y, TextView popText) {
		this.popText = popText;
		popText.setVisibility(View.VISIBLE);
		placePopText();
	}

	public void closeSeekBarText() {
		if (popText != null) {
			popText.setVisibility(View.GONE);
			popText = null;
		}
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		placePopText();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		placePopText();
		return handled;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		placePopText();
	}

	private void placePopText() {
		if (popText == null || getWidth() == 0 || !(popText.getParent() instanceof View)) {
			return;
		}
		View row = (View) popText.getParent();
		int track = getWidth() - getPaddingLeft() - getPaddingRight();
		float thumbX = getPaddingLeft() + (getMax() > 0 ? track * getProgress() / (float) getMax() : 0);
		int[] bar = new int[2];
		int[] parent = new int[2];
		getLocationInWindow(bar);
		row.getLocationInWindow(parent);
		float x = bar[0] - parent[0] + thumbX - popText.getWidth() / 2f;
		x = Math.max(0, Math.min(row.getWidth() - popText.getWidth(), x));
		popText.setX(x);
	}
}
