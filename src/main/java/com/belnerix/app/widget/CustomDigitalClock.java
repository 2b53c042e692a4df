package com.belnerix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Counts down to an end time, once a second, as days, hours, minutes and seconds left, and
 * shows that the time is up once it has passed.
 */
public class CustomDigitalClock extends TextView {
	private long endTime = 0;

	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			tick();
		}
	};

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param endTime milliseconds since the epoch
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
		removeCallbacks(ticker);
		tick();
	}

	private void tick() {
		long left = endTime - System.currentTimeMillis();
		if (left <= 0) {
			setText("已截止");
			return;
		}
		long seconds = left / 1000;
		long days = seconds / 86400;
		long hours = seconds % 86400 / 3600;
		long minutes = seconds % 3600 / 60;
		seconds = seconds % 60;
		if (days > 0) {
			setText(String.format("%d天%02d时%02d分%02d秒", days, hours, minutes, seconds));
		} else {
			setText(String.format("%02d时%02d分%02d秒", hours, minutes, seconds));
		}
		// The next tick falls on the next whole second left.
		postDelayed(ticker, left % 1000 == 0 ? 1000 : left % 1000);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (endTime > 0) {
			removeCallbacks(ticker);
			tick();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(ticker);
		super.onDetachedFromWindow();
	}
}
