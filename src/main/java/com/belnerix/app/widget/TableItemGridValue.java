package com.belnerix.app.widget;

import com.belnerix.app.R;

import java.util.List;

/**
 * A row of labels or values in the statistics table.
 */
public class TableItemGridValue extends TableItem {

	public TableItemGridValue(List<String> data) {
		super(data);
	}

	@Override
	protected int getCellLayout() {
		return R.layout.table_item_grid_value;
	}
}
