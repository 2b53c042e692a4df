package com.belnerix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows can be swiped sideways. A row swiped past half its width, or flung
 * sideways, slides out and its position goes to the OnDismissCallback; the row itself comes back
 * in place, as removing it from the data is the callback's work. A shorter swipe slides it back.
 */
public class SwipeDismissListView extends ListView {

	public interface OnDismissCallback {
		void onDismiss(int dismissPosition);
	}

	private int slop;
	private int minFlingVelocity;
	private long animationTime;
	private OnDismissCallback onDismissCallback;

	private float downX;
	private float downY;
	private int downPosition = INVALID_POSITION;
	private View downView;
	private boolean swiping;
	private VelocityTracker velocityTracker;

	public SwipeDismissListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration vc = ViewConfiguration.get(context);
		slop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
		animationTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	public void setOnDismissCallback(OnDismissCallback onDismissCallback) {
		this.onDismissCallback = onDismissCallback;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			if (downPosition != INVALID_POSITION) {
				downView = getChildAt(downPosition - getFirstVisiblePosition());
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(ev);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (downView == null) {
				break;
			}
			velocityTracker.addMovement(ev);
			float deltaX = ev.getX() - downX;
			if (!swiping && Math.abs(deltaX) > slop && Math.abs(deltaX) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				// The list gives up the gesture it started, so the row is neither pressed nor
				// scrolled.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (swiping) {
				downView.setTranslationX(deltaX);
				downView.setAlpha(Math.max(0f, 1f - 2f * Math.abs(deltaX) / getWidth()));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (swiping) {
				velocityTracker.addMovement(ev);
				velocityTracker.computeCurrentVelocity(1000);
				float dx = ev.getX() - downX;
				float vx = velocityTracker.getXVelocity();
				boolean dismiss = Math.abs(dx) > getWidth() / 2
						|| (Math.abs(vx) >= minFlingVelocity && Math.abs(vx) > Math.abs(velocityTracker.getYVelocity())
								&& (vx > 0) == (dx > 0));
				if (dismiss) {
					dismissRow(downView, downPosition, dx > 0);
				} else {
					downView.animate().translationX(0).alpha(1).setDuration(animationTime);
				}
				reset();
				return true;
			}
			reset();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (downView != null && swiping) {
				downView.animate().translationX(0).alpha(1).setDuration(animationTime);
			}
			reset();
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void dismissRow(final View view, final int position, boolean toRight) {
		view.animate().translationX(toRight ? getWidth() : -getWidth()).alpha(0).setDuration(animationTime)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						view.setTranslationX(0);
						view.setAlpha(1);
						if (onDismissCallback != null) {
							onDismissCallback.onDismiss(position);
						}
					}
				});
	}

	private void reset() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		downView = null;
		downPosition = INVALID_POSITION;
		swiping = false;
	}
}
