/*
 * Lists staff as rows showing name, phone and a checkbox, and keeps at most one row selected. The
 * checked state lives in each model, so recycled rows take it from the model on each bind. A tap
 * clears every model, toggles the tapped one and redraws the list. addItems appends to the same
 * list without redrawing.
 */
package com.belnerix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belnerix.app.R;
import com.belnerix.app.model.MangerModel;

import java.util.List;

public class ManagerAdp extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MangerModel> list;
	public ManagerAdp(List<MangerModel> _list,Context _cnt){
		list = _list;
		inflater = LayoutInflater.from(_cnt);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MangerModel getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder=new ViewHolder();  
        	convertView=inflater.inflate(R.layout.mgr_item, null);  
        	holder.nameTV=(TextView)convertView.findViewById(R.id.nameTV);
        	holder.telTV=(TextView)convertView.findViewById(R.id.telTV);
        	holder.selectCB=(CheckBox)convertView.findViewById(R.id.selectCB);
        	convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();  
		}
		holder.nameTV.setText(list.get(pos).getStaffName());
		holder.telTV.setText(list.get(pos).getPhone());
		// Taken from the model on every bind, so a recycled checkbox never shows another row's
		// state.
		holder.selectCB.setChecked(list.get(pos).isChked());
		holder.selectCB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every model is cleared first, so the toggle below leaves at most this row
				// checked.
				boolean chked = list.get(pos).isChked();
				for(MangerModel mm:list){
					mm.setChked(false);
				}
				list.get(pos).setChked(!chked);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		public TextView nameTV;
		public TextView telTV;
		public CheckBox selectCB;
	}

	/**
	 * Null or empty input is ignored. The list is not redrawn here, so the caller must call
	 * notifyDataSetChanged.
	 */
	public void addItems(List<MangerModel> _list) {
		if (_list != null && _list.size() != 0) {
			list.addAll(_list);
		}
	}
	

}
