/*
 * Lists CitySpinnerBean items and highlights one selected position. The first constructor sets a
 * list type, which picks the background color of unselected rows. The second turns on a phone
 * field that shows each bean's code. queryNewData swaps the list and refreshes the view, while
 * setSelectedPos only records the index.
 */
package com.belnerix.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerix.app.R;
import com.belnerix.app.model.CitySpinnerBean;

import java.util.List;

@SuppressLint("ResourceAsColor") public class SelectAdp extends BaseAdapter
{
	private List<CitySpinnerBean> list;
	private LayoutInflater inflater;
	/**
	 * -1 matches no row, so no row is highlighted until setSelectedPos is called.
	 */
	private int selectPos = -1; 	// 选中的城市的位置
	private boolean pickTel = false;
	/**
	 * Stays -1 when the pickTel constructor is used, so those rows use the final else branch with
	 * lightgray.
	 */
	private int lvType = -1;			// 所有listview的布局
	private Context mCnt;
	
	public SelectAdp(Context context, List<CitySpinnerBean> list, int _lvType)
	{
		this.mCnt = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.lvType = _lvType;		// 1：第一个List  2：第二个List
	}
	
	/**
	 * pickTel mode; telTV is looked up and filled only when this flag is true.
	 */
	public SelectAdp(Context context, List<CitySpinnerBean> list, boolean _pickTel)
	{
		this.mCnt = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.pickTel = _pickTel;
	}
	
	/**
	 * Replaces the list reference and redraws; it always returns true.
	 */
	public boolean queryNewData(List<CitySpinnerBean> _list)
	{
		this.list = _list;
		notifyDataSetChanged();
		return true;
	}
	
	/**
	 * Does not redraw; the new highlight appears on the next getView, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectedPos(int curPos)
	{
		this.selectPos = curPos;
	}

	@SuppressLint("ResourceAsColor") @Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.select_list_item, null);
			holder.itemLL = (LinearLayout) convertView.findViewById(R.id.itemLL);
			holder.itemTV = (TextView) convertView.findViewById(R.id.TextView);
			// Without pickTel, telTV stays null in the holder; it is used only under the same
			// flag.
			if (this.pickTel)
			{
				holder.telTV = (TextView) convertView.findViewById(R.id.telTV);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The row text comes from the bean's toString.
		holder.itemTV.setText(list.get(position).toString());
		if (this.pickTel)
		{
			holder.telTV.setText(list.get(position).getCode());
			holder.telTV.setVisibility(View.VISIBLE);
		}
		// Every row's background is set on each bind, so recycled views never keep an old
		// highlight. The selected row is main_orange in all modes; unselected rows are main_bg for
		// type 1, gray_E6 for type 2 and lightgray otherwise.
		if (this.lvType == 1)
		{
			if (position == selectPos) {
				holder.itemLL.setBackgroundColor(mCnt.getResources().getColor(R.color.main_orange));
			} else {
				holder.itemLL.setBackgroundColor(mCnt.getResources().getColor(R.color.main_bg));
			}
		}
		else if (this.lvType == 2)
		{
			if (position == selectPos) {
				holder.itemLL.setBackgroundColor(mCnt.getResources().getColor(R.color.main_orange));
			} else {
				holder.itemLL.setBackgroundColor(mCnt.getResources().getColor(R.color.gray_E6));
			}
		}
		else
		{
			if (position == selectPos) {
				holder.itemLL.setBackgroundColor(mCnt.getResources().getColor(R.color.main_orange));
			} else {
				holder.itemLL.setBackgroundColor(mCnt.getResources().getColor(R.color.lightgray));
			}
		}
		return convertView;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	class ViewHolder
	{
		LinearLayout itemLL;
		TextView itemTV;
		TextView telTV;
	}
}
