package com.belnerix.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnerix.app.widget.TableItem;

import java.util.List;

/**
 * Shows a statistics table one row per item. The table is for reading, so rows are not
 * clickable. Until setDataList is called the table is empty.
 */
public class TableItemAdapter extends BaseAdapter {
	private Context mCnt;
	private List<TableItem> dataList;

	public TableItemAdapter(Context context) {
		this.mCnt = context;
	}

	public void setDataList(List<TableItem> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows differ in cell count and style, so each is built anew.
		return dataList.get(position).getView(mCnt);
	}
}
