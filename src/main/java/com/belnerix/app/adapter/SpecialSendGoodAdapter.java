/*
 * Binds SpecialGood records into rows that show the route, weight, cargo name, cargo type and a
 * check box. Each row view is inflated once, its children are kept in a ViewHolder stored in the
 * view's tag, and the row is refilled from the item at each position.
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
import com.belnerix.app.model.SpecialGood;

import java.util.List;

public class SpecialSendGoodAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	List<SpecialGood> specialGoods;
	
	public SpecialSendGoodAdapter(Context context, List<SpecialGood> list) {
		this.specialGoods = list;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return specialGoods.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the SpecialGood; getItemId does the same.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		SpecialGood specialGood = specialGoods.get(position);
		ViewHolder viewHolder = null;
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.special_send_good_list_item, null);
			viewHolder.cargoNameTv = (TextView) convertView.findViewById(R.id.cargoNameTv);
			viewHolder.weightTv = (TextView) convertView.findViewById(R.id.weightTv);
			viewHolder.cargoTypeTv = (TextView) convertView.findViewById(R.id.cargoTypeTv);
			viewHolder.addressTv = (TextView) convertView.findViewById(R.id.addressTv);
			viewHolder.sendChekBox = (CheckBox) convertView.findViewById(R.id.sendChekBox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Start and end addresses are joined with an arrow, so "A" and "B" display as A-->B.
		viewHolder.addressTv.setText(specialGood.getStartAddress() + "-->" + specialGood.getEndAddress());
		viewHolder.weightTv.setText(specialGood.getWeight() + "吨");
		viewHolder.cargoNameTv.setText(specialGood.getCargoName());
		viewHolder.cargoTypeTv.setText(specialGood.getCargoType());
		// The box is set from the model's checked flag on every bind, so a recycled row never
		// keeps another item's tick.
		viewHolder.sendChekBox.setChecked(specialGood.isChecked());
		
		return convertView;
	}

	
	class ViewHolder {
		
		TextView weightTv;
		TextView cargoNameTv;
		TextView cargoTypeTv;
		TextView addressTv;
		CheckBox sendChekBox;
		
	}
	
}
