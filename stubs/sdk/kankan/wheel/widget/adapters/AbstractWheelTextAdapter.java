// Stand-in for the kankan wheel widget's AbstractWheelTextAdapter: makes a wheel row for an index,
// inflated from the item layout (or a plain TextView without one), with the item's text written into the
// item text view (or the row itself when that is a TextView).
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
	protected static final int NO_RESOURCE = 0;

	private final Context context;
	private final int itemResource;
	private int itemTextResource;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = cachedView;
		if (view == null) {
			view = itemResource == NO_RESOURCE ? new TextView(context)
					: LayoutInflater.from(context).inflate(itemResource, parent, false);
		}
		View text = itemTextResource == NO_RESOURCE ? view : view.findViewById(itemTextResource);
		if (text instanceof TextView) {
			((TextView) text).setText(getItemText(index));
		}
		return view;
	}
}
