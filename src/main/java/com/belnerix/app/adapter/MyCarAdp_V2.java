/*
 * Binds a list of car beans to rows showing a photo, plate number, length in metres, load in
 * tonnes, car type and the first driver's name and phone. The context passed in is cast to
 * BaseActivity for its shared image loader, options and listener, and to Activity for the detail
 * screen, so it must be an activity of that kind. partyType decides what the row button opens and
 * whether a row click opens the detail screen. addAll and delCar change the same list the rows
 * read, and neither calls notifyDataSetChanged, so the caller must refresh the view after them.
 */
package com.belnerix.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.belnerix.app.BaseActivity;
import com.belnerix.app.Constants;
import com.belnerix.app.MyCarDetailInfo;
import com.belnerix.app.OnTheWayMonitorActivity;
import com.belnerix.app.OnTheWayUploadActivity;
import com.belnerix.app.R;
import com.belnerix.app.model.MyCarsInfoBean;

import java.util.List;

public class MyCarAdp_V2 extends BaseAdapter {

	/**
	 * Held by reference, so items added or removed through addAll and delCar also change the list
	 * the caller passed in.
	 */
	private List<MyCarsInfoBean> list = null;
	private Context mCnt = null;
	private LayoutInflater inflater = null;
	/**
	 * "5" switches the row button to the upload screen; null leaves the row without a click
	 * handler.
	 */
	private String partyType;

	public MyCarAdp_V2(List<MyCarsInfoBean> _list, Context _cnt, String _partyType) {
		this.mCnt = _cnt;
		this.list = _list;
		this.partyType = _partyType;
		this.inflater = LayoutInflater.from(_cnt);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so ids shift when delCar removes an earlier row.
		return arg0;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated once and reused; the holder stored as the tag spares recycled views
		// the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.my_car_list_item_v2, null);
			holder.logoIV = (ImageView) convertView.findViewById(R.id.logo);
			holder.carNumTV = (TextView) convertView.findViewById(R.id.carNumTV);
			holder.weightTV = (TextView) convertView.findViewById(R.id.weightTV);
			holder.lengthTV = (TextView) convertView.findViewById(R.id.volumeTV);
			holder.cartypeTV = (TextView) convertView.findViewById(R.id.carTypeTV);
			holder.driverInfoTV = (TextView) convertView.findViewById(R.id.driverInfoTV);
			holder.dealBtn = (Button) convertView.findViewById(R.id.dealBtn);
			holder.itemLL = (LinearLayout) convertView.findViewById(R.id.itemLL);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageView logoIV = holder.logoIV;

		String picUrl = list.get(pos).getFrontUrl();
		// A null or empty photo path shows the default drawable; otherwise the relative path is
		// prefixed with the server base URL before loading.
		if (picUrl == null || picUrl.equals("")) {
			logoIV.setImageResource(R.drawable.def_img);
		} else {
			picUrl = Constants.SERVER_PROJECT_URL + picUrl;
			((BaseActivity) mCnt).imageLoader.init(ImageLoaderConfiguration.createDefault(mCnt));
			((BaseActivity) mCnt).imageLoader.displayImage(picUrl, logoIV, ((BaseActivity) mCnt).options, ((BaseActivity) mCnt).animateFirstListener);
		}

		holder.carNumTV.setText(list.get(pos).getCarPlateNumber());
		// The 米 (metres) and 吨 (tonnes) suffixes are appended to the raw values by string
		// concatenation, so a null value shows as "null" before the unit.
		holder.lengthTV.setText(list.get(pos).getCarLong() + "米");
		holder.weightTV.setText(list.get(pos).getCarHoldPassenger() + "吨");
		holder.cartypeTV.setText(list.get(pos).getCarType());
		holder.driverInfoTV.setText(list.get(pos).getDriverName1() + " " + list.get(pos).getDriverTel1());

		// For partyType "5" the button reads 上报位置 and opens OnTheWayUploadActivity; any other
		// value, null included, shows 位置查看 and opens OnTheWayMonitorActivity, both given carId and
		// carPlateNumber.
		if (partyType != null && partyType.equals("5")) {
			holder.dealBtn.setText("上报位置");
			holder.dealBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.putExtra("carId", list.get(pos).getCarId());
					i.putExtra("carPlateNumber", list.get(pos).getCarPlateNumber());
					i.setClass(mCnt, OnTheWayUploadActivity.class);
					mCnt.startActivity(i);
				}
			});
		} else {
			holder.dealBtn.setText("位置查看");
			holder.dealBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.putExtra("carId", list.get(pos).getCarId());
					i.putExtra("carPlateNumber", list.get(pos).getCarPlateNumber());
					i.setClass(mCnt, OnTheWayMonitorActivity.class);
					mCnt.startActivity(i);
				}
			});
		}

		// Only a non-null partyType attaches the row click, which passes the car's fields and a
		// certification label to MyCarDetailInfo with request code 1005 so the hosting activity
		// gets the result.
		if (partyType != null) {

			holder.itemLL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.putExtra("carId", list.get(pos).getCarId());
					intent.putExtra("carOwnerPartyId", list.get(pos).getCarOwnerpartyId());
					intent.putExtra("carPlateNumber", list.get(pos).getCarPlateNumber());
					intent.putExtra("carType", list.get(pos).getCarType());
					intent.putExtra("carLong", list.get(pos).getCarLong());
					intent.putExtra("carHoldPassenger", list.get(pos).getCarHoldPassenger());
					intent.putExtra("driverName", list.get(pos).getDriverName1());
					intent.putExtra("driverTel", list.get(pos).getDriverTel1());
					intent.putExtra("allotCar", list.get(pos).getAllotCar());

					// Defaults to 未认证 (not certified); only an attestation value of exactly "1"
					// gives 已认证.
					String verfiyResult = "未认证";
					if (list.get(pos).getIsLoginkAttestation() != null && list.get(pos).getIsLoginkAttestation().equals("1")) {
						verfiyResult = "已认证";
					}

					intent.putExtra("verfiyResult", verfiyResult);
					intent.setClass(mCnt, MyCarDetailInfo.class);
					((Activity) mCnt).startActivityForResult(intent, 1005);
				}
			});
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView logoIV;
		public TextView carNumTV;
		public TextView cartypeTV;
		public TextView driverInfoTV;
		public TextView lengthTV;
		public TextView weightTV;
		public Button dealBtn;
		public LinearLayout itemLL;
	}

	public void addAll(List<MyCarsInfoBean> moreList) {
		// Null or empty input leaves the list untouched.
		if (moreList == null || moreList.size() == 0) {
			return;
		} else {
			list.addAll(moreList);
		}
	}

	/**
	 * Returns false for a null or empty id or when no bean matches; otherwise removes the matching
	 * bean and returns what List.remove reports.
	 */
	public boolean delCar(String carId) {

		boolean result = false;
		if (carId == null || carId.equals("")) {
			return result;
		} else {
			MyCarsInfoBean delCar = null;
			for (MyCarsInfoBean mc : list) {
				if (mc.getCarId().equals(carId)) {
					delCar = mc;
					// Stopping at the first match means a duplicated carId removes only one row
					// per call.
					break;
				}
			}
			if (delCar == null) {
				return result;
			} else {
				result = list.remove(delCar);
				return result;
			}
		}
	}
}
