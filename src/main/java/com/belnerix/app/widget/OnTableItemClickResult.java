package com.belnerix.app.widget;

/**
 * Reports which table cell was tapped, by row and column.
 */
public interface OnTableItemClickResult {
	/**
	 * 点击事件回调
	 * 
	 * @param row
	 *            行
	 * @param col
	 *            列
	 */
	void onItemClick(int row, int col);
}
