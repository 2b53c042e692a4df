package com.belnerix.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * One row of a statistics table: its strings side by side in equal-width cells, each cell made
 * from the layout the subclass names.
 */
public abstract class TableItem {
	protected List<String> mData;

	public TableItem(List<String> data) {
		this.mData = data;
	}

	protected abstract int getCellLayout();

	public View getView(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		for (String value : mData) {
			TextView cell = (TextView) inflater.inflate(getCellLayout(), row, false);
			cell.setText(value);
			row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		return row;
	}
}
