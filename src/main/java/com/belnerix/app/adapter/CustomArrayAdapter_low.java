package com.belnerix.app.adapter;

import android.content.Context;

import com.belnerix.app.widget.ExpandableListItem;

import java.util.List;

/**
 * The franchisee rows for systems without smooth row animation: the list's item click calls
 * changeVisable, which shows or hides the row's table at once.
 */
public class CustomArrayAdapter_low extends CustomArrayAdapter {

	public CustomArrayAdapter_low(Context context, int layoutViewResourceId, List<ExpandableListItem> data) {
		super(context, layoutViewResourceId, data);
		toggleOnClick = false;
	}

	public void changeVisable(int position) {
		ExpandableListItem item = getItem(position);
		item.setmIsExpanded(!item.ismIsExpanded());
		notifyDataSetChanged();
	}
}
