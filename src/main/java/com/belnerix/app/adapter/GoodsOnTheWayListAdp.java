/*
 * Shows in-transit shipments as rows of origin, destination, cargo name, weight and plate number,
 * each copied straight from a GoodsCarBaseBean without formatting, with recycled rows reusing
 * child views cached in a ViewHolder tag.
 */
package com.belnerix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnerix.app.R;
import com.belnerix.app.model.GoodsCarBaseBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GoodsOnTheWayListAdp extends BaseAdapter{
	private LayoutInflater inflater;
	private List<GoodsCarBaseBean> list;
	private Context mCnt;
	private Date date;
	
public GoodsOnTheWayListAdp(ArrayList<GoodsCarBaseBean> goodsInfo_list,Context _cnt) {
		
		// The list is kept by reference, so later changes to it appear after notifyDataSetChanged.
		list = goodsInfo_list;
		mCnt = _cnt;
		inflater = LayoutInflater.from(_cnt);

	}

public int getCount() {
	return list.size();    
}

public Object getItem(int pos) {
	return list.get(pos);
}

/**
 * The row position serves as the id.
 */
public long getItemId(int pos) {
	return pos;
}

public View getView(int pos, View v, ViewGroup parent) {
	ViewHolder holder;
	
	// Only new rows inflate the layout and look up children; every row then has all five texts
	// set, so no recycled text remains.
	if(null == v){
		holder = new ViewHolder();
		v = inflater.inflate(R.layout.goods_on_the_way_list_item, null);
		holder.text_from = (TextView) v.findViewById(R.id.text_fromID);
		holder.text_to = (TextView) v.findViewById(R.id.text_toID);
		holder.text_goodsname = (TextView) v.findViewById(R.id.text_goodsnameID);
		holder.text_goodsweight = (TextView) v.findViewById(R.id.text_goodsweightID);
		holder.text_carplate = (TextView) v.findViewById(R.id.text_carplate_ID);
		v.setTag(holder);
	}else{
			holder = (ViewHolder) v.getTag();		
	}
		holder.text_from.setText(list.get(pos).getFrom());
		holder.text_to.setText(list.get(pos).getTo());
		holder.text_goodsname.setText(list.get(pos).getCargoName());
		holder.text_goodsweight.setText(list.get(pos).getWeight());
		holder.text_carplate.setText(list.get(pos).getCarPlateNumber());
		
		return v;
}

class ViewHolder{
	public TextView text_from;//始发地
	public TextView text_to; //目的地
	public TextView text_goodsname;  //货物名称
	public TextView text_goodsweight;  //货物重量
	/**
	 * Vehicle plate number.
	 */
	public TextView text_carplate;
}

}
