// Stand-in for the kankan wheel widget's WheelView: a small wheel that shows the rows around the
// current item (the current one fully opaque, its neighbours faded). setCurrentItem to another valid
// index tells the changed listeners; dragging up or down moves one item per row height and tells the
// scroll listeners when the drag starts and ends. A new adapter keeps the current index, moved into its
// range.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {
	private AbstractWheelTextAdapter adapter;
	private int current;
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private float lastY;
	private boolean scrolling;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		current = Math.max(0, Math.min(current, count() - 1));
		showItems();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		showItems();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return current;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** Moves to the index (without animation); an index out of range or equal to the current one does nothing. */
	public void setCurrentItem(int index, boolean animated) {
		if (index < 0 || index >= count() || index == current) {
			return;
		}
		int old = current;
		current = index;
		showItems();
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, old, current);
		}
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void showItems() {
		removeAllViews();
		int half = visibleItems / 2;
		for (int i = current - half; i <= current + half; i++) {
			View row = i >= 0 && i < count() ? adapter.getItem(i, null, this) : null;
			if (row != null) {
				row.setAlpha(i == current ? 1f : 0.4f);
				addView(row);
			}
		}
	}

	private float rowHeight() {
		View row = getChildCount() > 0 ? getChildAt(0) : null;
		return row != null && row.getHeight() > 0 ? row.getHeight() : 40 * getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = e.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float h = rowHeight();
			int steps = (int) ((e.getY() - lastY) / h);
			if (steps != 0) {
				if (!scrolling) {
					scrolling = true;
					for (OnWheelScrollListener l : scrollingListeners) {
						l.onScrollingStarted(this);
					}
				}
				lastY += steps * h;
				// Dragging down brings the earlier items to the centre.
				setCurrentItem(Math.max(0, Math.min(count() - 1, current - steps)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			}
			return true;
		}
		return super.onTouchEvent(e);
	}
}
