package com.belnerix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An EasyGridView for a group's members that adds two cells after them: "add", which calls
 * addImage, and "remove", which turns on remove mode. In remove mode the two cells go away, each
 * member cell wears a minus mark, and tapping a member calls delImage with its position in the
 * data and redraws the grid. The handler turns remove mode off by setting isRemoved back.
 */
public class AllEasyGridView extends EasyGridView {

	public AllEasyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initAdapterData() {
		// Refilled in place: the adapter keeps the list it was given, and data, the caller's
		// list, stays the members alone.
		if (dataList == null || dataList == data) {
			dataList = new ArrayList<HashMap<String, Object>>();
		}
		dataList.clear();
		dataList.addAll(data);
		if (!isRemoved) {
			HashMap<String, Object> add = new HashMap<String, Object>();
			add.put(IMAGE, bmp_add);
			dataList.add(add);
			HashMap<String, Object> del = new HashMap<String, Object>();
			del.put(IMAGE, bmp_del);
			dataList.add(del);
		}
		addBlankItem(dataList.size());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int members = data.size();
		if (isRemoved) {
			if (position < members) {
				if (handleGridView != null) {
					handleGridView.delImage(position);
				}
				updateAdapter();
			}
		} else if (position < members) {
			super.onItemClick(parent, view, position, id);
		} else if (position == members) {
			if (handleGridView != null) {
				handleGridView.addImage();
			}
		} else if (position == members + 1) {
			isRemoved = true;
			adapter.setRemoved(true);
			updateAdapter();
		}
	}
}
