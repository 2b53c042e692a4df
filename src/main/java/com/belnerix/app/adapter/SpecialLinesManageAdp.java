/*
 * Shows each SpecialLine as "start-->end" with a delete button. One shared click listener serves
 * all rows, and each button carries its row's SpecialLine as its tag so the listener can tell
 * which line was clicked.
 */
package com.belnerix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belnerix.app.R;
import com.belnerix.app.model.SpecialLine;

import java.util.List;

public class SpecialLinesManageAdp extends BaseAdapter {
	/**
	 * Attached only when a row is inflated, so setClickListener must be called before rows are
	 * created; rows created earlier keep the old listener.
	 */
	private View.OnClickListener clickListener;
	private LayoutInflater inflater;
	private List<SpecialLine> specialLines;
	public SpecialLinesManageAdp(Context context, List<SpecialLine> specialLines) {
		super();
		this.specialLines = specialLines;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpecialLine sl = specialLines.get(position);
		ViewHolder holder = null;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.special_lines_manage_list_item, null);
			holder = new ViewHolder();
			holder.addressTv = (TextView)convertView.findViewById(R.id.addressTv);
			holder.delButton = (Button)convertView.findViewById(R.id.delButton);
			holder.delButton.setOnClickListener(clickListener);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.addressTv.setText(sl.getStartAddress()+"-->"+sl.getEndAddress());
		// The tag is updated on every bind, so a recycled button always points to the line it now
		// shows.
		holder.delButton.setTag(sl);
		return convertView;
	}

	@Override
	public int getCount() {
		return specialLines.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the SpecialLine.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	class ViewHolder{
		TextView addressTv;
		Button delButton;
	}
}
