/*
 * Lists a user's published vehicle listings, with one row per CarsResourceInfoBean. Rows reuse
 * views through ViewHolder. Each row's button is tagged with its bean and wired to the single
 * listener given through setDelClickListener, so that listener finds the clicked listing by
 * calling getTag on the view. Rows bound before the listener is set keep a null listener until
 * they are bound again.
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
import com.belnerix.app.model.CarsResourceInfoBean;
import com.belnerix.app.util.DateUtil;

import java.util.List;

/**
 * 车源发布管理适配器
 * 
 */
public class CarsPubManageAdp extends BaseAdapter {

	private List<CarsResourceInfoBean> infoBeans;
	private LayoutInflater inflater;
	private View.OnClickListener delClickListener;
	
	public CarsPubManageAdp(Context context,
			List<CarsResourceInfoBean> infoBeans) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.infoBeans = infoBeans;
	}

	@Override
	public int getCount() {
		return infoBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup paramViewGroup) {

		CarsResourceInfoBean item = infoBeans.get(position);
		ViewHolder holder = null;

		if (convertView == null) {

			holder = new ViewHolder();

			convertView = inflater.inflate(
					R.layout.cars_resource_manage_list_item, null);

			holder.text_from = (TextView) convertView
					.findViewById(R.id.text_fromID);
			holder.text_to = (TextView) convertView.findViewById(R.id.text_toID);
			holder.text_goodsname = (TextView) convertView
					.findViewById(R.id.text_goodsnameID);
			holder.text_goodstype = (TextView) convertView
					.findViewById(R.id.text_goodstypeID);
			holder.text_goodsweight = (TextView) convertView
					.findViewById(R.id.text_goodsweightID);
			holder.text_carstype = (TextView) convertView
					.findViewById(R.id.text_carstypeID);
			holder.button_credit = (Button) convertView
					.findViewById(R.id.button_credit_ID);
			holder.leftTimeTV = (TextView) convertView
					.findViewById(R.id.leftTimeTV);
			
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text_from.setText(item.getStartAddress());
		holder.text_to.setText(item.getEndAddress());
		// The goods-named views show vehicle fields: the plate number, the verified load with a
		// "吨" suffix, the contact name and the phone number.
		holder.text_goodsname.setText(item.getCarPlateNumber());
		holder.text_goodstype.setText(item.getCarVerificationLoadQuality() + "吨");
		holder.text_goodsweight.setText(item.getLinkName());
		holder.text_carstype.setText(item.getTelephone());
		// DateUtil builds the remaining-time text from the listing's validEndDate.
		holder.leftTimeTV.setText(DateUtil.getLeftDayandHHMM(item.getValidEndDate()));
		
		// The tag is set again on every bind because views are recycled, so the listener always
		// receives the bean that the row currently shows.
		holder.button_credit.setTag(item);
		holder.button_credit.setOnClickListener(delClickListener);
		return convertView;
	}

	class ViewHolder {
		public TextView text_from;
		public TextView text_to;
		public TextView text_goodsname;
		public TextView text_goodstype;
		public TextView text_goodsweight;
		public TextView text_carstype;
		public TextView leftTimeTV;
		public Button button_credit;
	}
	
	public View.OnClickListener getDelClickListener() {
		return delClickListener;
	}

	/**
	 * The listener is read at bind time, so a new one reaches existing rows only after they are
	 * bound again, for example after notifyDataSetChanged.
	 */
	public void setDelClickListener(View.OnClickListener delClickListener) {
		this.delClickListener = delClickListener;
	}
	
}
