/*
 * Shows a list of CarBaseInfo items as rows with plate, type, length in metres, load in tonnes,
 * driver, phone and a checkbox that mirrors each item's selected flag. getView inflates the row
 * layout only when no recycled view is passed in, keeps the child views in a ViewHolder stored as
 * the view's tag, then rebinds every field from the item at that position. A checkbox click flips
 * the flag on the item in the list itself, and addItems appends to that same list; neither one
 * notifies the adapter of the change.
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
import com.belnerix.app.model.CarBaseInfo;

import java.util.ArrayList;

/**
 * 个人车辆信息列表adapter-主要设置向调度派车的选择标记
 */
public class UserCarInfoAdaptor2 extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<CarBaseInfo> baseCarInfos;
	/**
	 * Holds the item most recently bound by getView and is overwritten on every call, so it
	 * carries no per-row state.
	 */
	private CarBaseInfo baseCarInfo;
	private String[] carTypes = null;
	class ViewHolder {
		public TextView carPlate;
		public TextView carType;
		public TextView carLength;
		public TextView carLoad;
		public TextView carDriver;
		public TextView driverPhone;
		public CheckBox selectedBox;
	}

	/**
	 * Keeps the caller's list by reference, so toggled flags and appended items also show up in
	 * the caller's list.
	 */
	public UserCarInfoAdaptor2(Context context,ArrayList<CarBaseInfo> _baseCarInfos) {
		this.baseCarInfos = _baseCarInfos;
		inflater = LayoutInflater.from(context);
		carTypes = context.getResources().getStringArray(R.array.carType);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 复用convertView
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.user_car_adp_layout2, null);  //为每个项目创建一个视图
			holder.carPlate = (TextView) convertView
					.findViewById(R.id.carPlate_id);
			holder.carType = (TextView) convertView
					.findViewById(R.id.carType_id);
			holder.carLength = (TextView) convertView
					.findViewById(R.id.carLength_id);
			holder.carLoad = (TextView) convertView
					.findViewById(R.id.carLoad_id);
			holder.carDriver = (TextView) convertView
					.findViewById(R.id.carDriver_id);
			holder.driverPhone = (TextView) convertView
					.findViewById(R.id.driverPhone_id);
			holder.selectedBox=(CheckBox)convertView.findViewById(R.id.selectBox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag(); //获取项目根视图
		}
		// 绑定数据
		baseCarInfo = baseCarInfos.get(position);
		holder.carPlate.setText(baseCarInfo.getCarPlate());
		holder.carType.setText(baseCarInfo.getCarType());
		holder.carLength.setText(baseCarInfo.getCarLength() + "米");
		holder.carLoad.setText(baseCarInfo.getCarLoad() + "吨");
		holder.carDriver.setText(baseCarInfo.getCarDriver());
		holder.driverPhone.setText(baseCarInfo.getDriverPhone());
		holder.selectedBox.setChecked(baseCarInfo.isSelected()); //设置车辆是否被选中
		// A new listener is set on every bind because a recycled checkbox must toggle the item at
		// the current position, not the one it was first built for.
		holder.selectedBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				baseCarInfos.get(position).setSelected(!baseCarInfos.get(position).isSelected()); //切换车辆是否被选中
			}
		});
		return convertView;
	}

	@Override
	public int getCount() {
		return baseCarInfos.size();
	}

	@Override
	public CarBaseInfo getItem(int position) {
		return baseCarInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/***
	 * 用于在下拉加载数据
	 * @param _list
	 */
	public void addItems(ArrayList<CarBaseInfo> _list){
		// A null or empty list is ignored.
		if(_list != null && _list.size() > 0){
			baseCarInfos.addAll(_list);
		}
	}

}
