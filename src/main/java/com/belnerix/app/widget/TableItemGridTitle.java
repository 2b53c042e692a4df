package com.belnerix.app.widget;

import com.belnerix.app.R;

import java.util.List;

/**
 * A heading row of the statistics table.
 */
public class TableItemGridTitle extends TableItem {

	public TableItemGridTitle(List<String> data) {
		super(data);
	}

	@Override
	protected int getCellLayout() {
		return R.layout.table_item_grid_title;
	}
}
